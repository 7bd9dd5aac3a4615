/*
 * Binds the item_battery_07_widget layout. inflate and bind both locate six required children
 * under a FrameLayout root and store them in final fields, or throw a NullPointerException naming
 * the first id that is absent. The binding sets no values on any view, so all display state is
 * left to the caller.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

public final class ItemBattery07WidgetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBgImg;

  @NonNull
  public final ImageView ivCharging;

  @NonNull
  public final ImageView ivFrame;

  /**
   * Green and red are two separate ProgressBar views. Nothing here sets progress or visibility on
   * either, so which one shows is decided by the code using this binding.
   */
  @NonNull
  public final ProgressBar progressBarValueGreen;

  @NonNull
  public final ProgressBar progressBarValueRed;

  @NonNull
  public final TextView tvBatteryValue;

  private ItemBattery07WidgetBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBgImg,
      @NonNull ImageView ivCharging, @NonNull ImageView ivFrame,
      @NonNull ProgressBar progressBarValueGreen, @NonNull ProgressBar progressBarValueRed,
      @NonNull TextView tvBatteryValue) {
    this.rootView = rootView;
    this.ivBgImg = ivBgImg;
    this.ivCharging = ivCharging;
    this.ivFrame = ivFrame;
    this.progressBarValueGreen = progressBarValueGreen;
    this.progressBarValueRed = progressBarValueRed;
    this.tvBatteryValue = tvBatteryValue;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBattery07WidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBattery07WidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens on the next line, so the returned
    // binding always wraps the item's own FrameLayout root.
    View root = inflater.inflate(R.layout.item_battery_07_widget, parent, false);
    // A true flag requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBattery07WidgetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first absent id, which id still holds for the
      // message below.
      id = R.id.iv_bg_img;
      ImageView ivBgImg = ViewBindings.findChildViewById(rootView, id);
      if (ivBgImg == null) {
        break missingId;
      }

      id = R.id.iv_charging;
      ImageView ivCharging = ViewBindings.findChildViewById(rootView, id);
      if (ivCharging == null) {
        break missingId;
      }

      id = R.id.iv_frame;
      ImageView ivFrame = ViewBindings.findChildViewById(rootView, id);
      if (ivFrame == null) {
        break missingId;
      }

      id = R.id.progressBar_value_green;
      ProgressBar progressBarValueGreen = ViewBindings.findChildViewById(rootView, id);
      if (progressBarValueGreen == null) {
        break missingId;
      }

      id = R.id.progressBar_value_red;
      ProgressBar progressBarValueRed = ViewBindings.findChildViewById(rootView, id);
      if (progressBarValueRed == null) {
        break missingId;
      }

      id = R.id.tv_battery_value;
      TextView tvBatteryValue = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryValue == null) {
        break missingId;
      }

      // The cast requires the item's root to be a FrameLayout. Any other root type fails here,
      // after all six children were found.
      return new ItemBattery07WidgetBinding((FrameLayout) rootView, ivBgImg, ivCharging, ivFrame,
          progressBarValueGreen, progressBarValueRed, tvBatteryValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
