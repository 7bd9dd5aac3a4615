/*
 * Binds item_weather_small_04_widget, the preview of the small weather widget 04: a FrameLayout
 * root with the background, the weather illustration and its rain overlay, the icon and the texts.
 * bind returns a holder with every view or throws a NullPointerException naming the first missing id.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

/**
 * Keeps the eight child views of item_weather_small_04_widget in final fields; they are filled
 * once by bind and never changed.
 */
public final class ItemWeatherSmall04WidgetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBgImg;

  /**
   * Image view under iv_default_img, separate from the weather image below.
   */
  @NonNull
  public final ImageView ivDefaultImg;

  /**
   * Image view under iv_rain; this class only holds it, so showing or hiding it is left to the
   * caller.
   */
  @NonNull
  public final ImageView ivRain;

  @NonNull
  public final ImageView ivWeatherImg;

  @NonNull
  public final TextView tvCity;

  @NonNull
  public final TextView tvTemperature;

  /**
   * Text view under tv_temperature_range, separate from tv_temperature above.
   */
  @NonNull
  public final TextView tvTemperatureRange;

  @NonNull
  public final TextView tvWeather;

  /**
   * Parameters follow the same order in which bind searches the ids.
   */
  private ItemWeatherSmall04WidgetBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBgImg,
      @NonNull ImageView ivDefaultImg, @NonNull ImageView ivRain, @NonNull ImageView ivWeatherImg,
      @NonNull TextView tvCity, @NonNull TextView tvTemperature,
      @NonNull TextView tvTemperatureRange, @NonNull TextView tvWeather) {
    this.rootView = rootView;
    this.ivBgImg = ivBgImg;
    this.ivDefaultImg = ivDefaultImg;
    this.ivRain = ivRain;
    this.ivWeatherImg = ivWeatherImg;
    this.tvCity = tvCity;
    this.tvTemperature = tvTemperature;
    this.tvTemperatureRange = tvTemperatureRange;
    this.tvWeather = tvWeather;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the FrameLayout that holds all eight views.
    return rootView;
  }

  @NonNull
  public static ItemWeatherSmall04WidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root's layout_ attributes are not
    // applied yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWeatherSmall04WidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; when attachToParent is true the view is added below
    // with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_weather_small_04_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWeatherSmall04WidgetBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Lookups run in declaration order: if iv_rain is absent, iv_bg_img and iv_default_img were
    // found, id holds R.id.iv_rain, and the five remaining ids are never searched.
    missingId: {
      id = R.id.iv_bg_img;
      // findChildViewById searches the children of rootView, not rootView itself; a non-ViewGroup
      // root fails on this first id.
      ImageView ivBgImg = ViewBindings.findChildViewById(rootView, id);
      if (ivBgImg == null) {
        break missingId;
      }

      id = R.id.iv_default_img;
      ImageView ivDefaultImg = ViewBindings.findChildViewById(rootView, id);
      if (ivDefaultImg == null) {
        break missingId;
      }

      id = R.id.iv_rain;
      ImageView ivRain = ViewBindings.findChildViewById(rootView, id);
      if (ivRain == null) {
        break missingId;
      }

      // iv_weather_img is searched after the background, default and rain images, so with several
      // images missing it is reported only if they exist.
      id = R.id.iv_weather_img;
      ImageView ivWeatherImg = ViewBindings.findChildViewById(rootView, id);
      if (ivWeatherImg == null) {
        break missingId;
      }

      // The text views are searched only after all four images were found.
      id = R.id.tv_city;
      TextView tvCity = ViewBindings.findChildViewById(rootView, id);
      if (tvCity == null) {
        break missingId;
      }

      id = R.id.tv_temperature;
      TextView tvTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperature == null) {
        break missingId;
      }

      id = R.id.tv_temperature_range;
      TextView tvTemperatureRange = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperatureRange == null) {
        break missingId;
      }

      id = R.id.tv_weather;
      TextView tvWeather = ViewBindings.findChildViewById(rootView, id);
      if (tvWeather == null) {
        break missingId;
      }

      // Built only when all eight views exist; the cast needs a FrameLayout root.
      return new ItemWeatherSmall04WidgetBinding((FrameLayout) rootView, ivBgImg, ivDefaultImg,
          ivRain, ivWeatherImg, tvCity, tvTemperature, tvTemperatureRange, tvWeather);
    }
    // id still holds the failed lookup, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
