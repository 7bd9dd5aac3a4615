/*
 * Gives typed access to the my_widget_item_battery_07_widget layout: a FrameLayout root with three
 * ImageViews, two ProgressBars and a TextView. The inflate overloads build the tree, and bind
 * resolves the six children by id in declaration order. bind produces the holder only when every
 * child is present and otherwise throws for the first id it could not find.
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

public final class MyWidgetItemBattery07WidgetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBgImg;

  @NonNull
  public final ImageView ivCharging;

  @NonNull
  public final ImageView ivFrame;

  @NonNull
  public final ProgressBar progressBarValueGreen;

  @NonNull
  public final ProgressBar progressBarValueRed;

  @NonNull
  public final TextView tvBatteryValue;

  private MyWidgetItemBattery07WidgetBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivBgImg, @NonNull ImageView ivCharging, @NonNull ImageView ivFrame,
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
  public static MyWidgetItemBattery07WidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyWidgetItemBattery07WidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView below does, and it throws NullPointerException if
    // attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.my_widget_item_battery_07_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyWidgetItemBattery07WidgetBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.iv_bg_img;
      // iv_bg_img is resolved first, so it is the id reported when it is absent, even if later
      // ones are missing too.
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
      // Both bars are required as separate views under their own ids. Their ProgressBar typing
      // casts each lookup on assignment, so a view of another class throws ClassCastException.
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

      // Reached only after all six lookups returned non-null; the root must be a FrameLayout for
      // this cast.
      return new MyWidgetItemBattery07WidgetBinding((FrameLayout) rootView, ivBgImg, ivCharging,
          ivFrame, progressBarValueGreen, progressBarValueRed, tvBatteryValue);
    }
    // id holds the failed lookup; for example, with the green bar found and progressBar_value_red
    // absent, the message names progressBar_value_red.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
