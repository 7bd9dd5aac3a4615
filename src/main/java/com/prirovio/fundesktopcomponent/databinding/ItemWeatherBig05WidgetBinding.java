/*
 * Binds item_weather_big_05_widget, the preview of the large weather widget 05: a FrameLayout root
 * with the background, today's weather and the next three days. bind returns a holder with every
 * view or throws a NullPointerException naming the first missing id.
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
 * Keeps sixteen child views of item_weather_big_05_widget in final fields, all found by bind
 * before construction, so a caller filling the preview never meets a null field.
 */
public final class ItemWeatherBig05WidgetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBgImg;

  /**
   * The large weather image; the three with suffixes 01 to 03 follow it.
   */
  @NonNull
  public final ImageView ivWeatherImg;

  /**
   * Suffixes 01 to 03 recur on ivWeatherImg, tvTemperatureRange and tvWeek; this class does not
   * link them, it only holds each view under its own id.
   */
  @NonNull
  public final ImageView ivWeatherImg01;

  @NonNull
  public final ImageView ivWeatherImg02;

  @NonNull
  public final ImageView ivWeatherImg03;

  /**
   * Text view under tv_air_quality.
   */
  @NonNull
  public final TextView tvAirQuality;

  @NonNull
  public final TextView tvCity;

  @NonNull
  public final TextView tvTemperature;

  /**
   * Unsuffixed range view, separate from the three suffixed ranges below.
   */
  @NonNull
  public final TextView tvTemperatureRange;

  @NonNull
  public final TextView tvTemperatureRange01;

  @NonNull
  public final TextView tvTemperatureRange02;

  @NonNull
  public final TextView tvTemperatureRange03;

  /**
   * Text view under tv_weather, distinct from the weather images above.
   */
  @NonNull
  public final TextView tvWeather;

  @NonNull
  public final TextView tvWeek01;

  @NonNull
  public final TextView tvWeek02;

  @NonNull
  public final TextView tvWeek03;

  /**
   * Parameters follow the order that bind searches and passes them in; the views are not reordered
   * or checked again here.
   */
  private ItemWeatherBig05WidgetBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBgImg,
      @NonNull ImageView ivWeatherImg, @NonNull ImageView ivWeatherImg01,
      @NonNull ImageView ivWeatherImg02, @NonNull ImageView ivWeatherImg03,
      @NonNull TextView tvAirQuality, @NonNull TextView tvCity, @NonNull TextView tvTemperature,
      @NonNull TextView tvTemperatureRange, @NonNull TextView tvTemperatureRange01,
      @NonNull TextView tvTemperatureRange02, @NonNull TextView tvTemperatureRange03,
      @NonNull TextView tvWeather, @NonNull TextView tvWeek01, @NonNull TextView tvWeek02,
      @NonNull TextView tvWeek03) {
    this.rootView = rootView;
    this.ivBgImg = ivBgImg;
    this.ivWeatherImg = ivWeatherImg;
    this.ivWeatherImg01 = ivWeatherImg01;
    this.ivWeatherImg02 = ivWeatherImg02;
    this.ivWeatherImg03 = ivWeatherImg03;
    this.tvAirQuality = tvAirQuality;
    this.tvCity = tvCity;
    this.tvTemperature = tvTemperature;
    this.tvTemperatureRange = tvTemperatureRange;
    this.tvTemperatureRange01 = tvTemperatureRange01;
    this.tvTemperatureRange02 = tvTemperatureRange02;
    this.tvTemperatureRange03 = tvTemperatureRange03;
    this.tvWeather = tvWeather;
    this.tvWeek01 = tvWeek01;
    this.tvWeek02 = tvWeek02;
    this.tvWeek03 = tvWeek03;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the FrameLayout root of the preview.
    return rootView;
  }

  @NonNull
  public static ItemWeatherBig05WidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching, so the root's layout_ attributes are
    // dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWeatherBig05WidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; when attachToParent is true the view is added
    // below, and parent must be non-null for that.
    View root = inflater.inflate(R.layout.item_weather_big_05_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWeatherBig05WidgetBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // With sixteen lookups the first missing one decides the message: if tv_week_02 is absent, the
    // first fourteen succeed, id holds R.id.tv_week_02, and tv_week_03 is never searched.
    missingId: {
      id = R.id.iv_bg_img;
      // findChildViewById looks among the children of rootView, so ids on the root itself are not
      // found.
      ImageView ivBgImg = ViewBindings.findChildViewById(rootView, id);
      if (ivBgImg == null) {
        break missingId;
      }

      id = R.id.iv_weather_img;
      ImageView ivWeatherImg = ViewBindings.findChildViewById(rootView, id);
      if (ivWeatherImg == null) {
        break missingId;
      }

      // The three numbered image ids are searched one by one, each with its own failure point.
      id = R.id.iv_weather_img_01;
      ImageView ivWeatherImg01 = ViewBindings.findChildViewById(rootView, id);
      if (ivWeatherImg01 == null) {
        break missingId;
      }

      id = R.id.iv_weather_img_02;
      ImageView ivWeatherImg02 = ViewBindings.findChildViewById(rootView, id);
      if (ivWeatherImg02 == null) {
        break missingId;
      }

      id = R.id.iv_weather_img_03;
      ImageView ivWeatherImg03 = ViewBindings.findChildViewById(rootView, id);
      if (ivWeatherImg03 == null) {
        break missingId;
      }

      id = R.id.tv_air_quality;
      TextView tvAirQuality = ViewBindings.findChildViewById(rootView, id);
      if (tvAirQuality == null) {
        break missingId;
      }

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

      // The suffixed ranges are separate ids from tv_temperature_range above; a layout with only
      // the unsuffixed one fails here.
      id = R.id.tv_temperature_range_01;
      TextView tvTemperatureRange01 = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperatureRange01 == null) {
        break missingId;
      }

      id = R.id.tv_temperature_range_02;
      TextView tvTemperatureRange02 = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperatureRange02 == null) {
        break missingId;
      }

      id = R.id.tv_temperature_range_03;
      TextView tvTemperatureRange03 = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperatureRange03 == null) {
        break missingId;
      }

      id = R.id.tv_weather;
      TextView tvWeather = ViewBindings.findChildViewById(rootView, id);
      if (tvWeather == null) {
        break missingId;
      }

      // The week labels are searched last, so a missing week label is only reported once every
      // image and temperature view exists.
      id = R.id.tv_week_01;
      TextView tvWeek01 = ViewBindings.findChildViewById(rootView, id);
      if (tvWeek01 == null) {
        break missingId;
      }

      id = R.id.tv_week_02;
      TextView tvWeek02 = ViewBindings.findChildViewById(rootView, id);
      if (tvWeek02 == null) {
        break missingId;
      }

      id = R.id.tv_week_03;
      TextView tvWeek03 = ViewBindings.findChildViewById(rootView, id);
      if (tvWeek03 == null) {
        break missingId;
      }

      // Reached only when all sixteen views were found; the cast requires the layout root to be a
      // FrameLayout.
      return new ItemWeatherBig05WidgetBinding((FrameLayout) rootView, ivBgImg, ivWeatherImg,
          ivWeatherImg01, ivWeatherImg02, ivWeatherImg03, tvAirQuality, tvCity, tvTemperature,
          tvTemperatureRange, tvTemperatureRange01, tvTemperatureRange02, tvTemperatureRange03,
          tvWeather, tvWeek01, tvWeek02, tvWeek03);
    }
    // getResourceName gives the package:id/name form of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException here means a layout edit dropped or renamed a required id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
