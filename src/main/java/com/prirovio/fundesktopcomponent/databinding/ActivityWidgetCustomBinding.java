/*
 * Typed access to activity_widget_custom: the toolbar, the preview banner with its VIP badge and tip,
 * the settings list and the save button.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;
import com.prirovio.fundesktopcomponent.widget.CustomToolBar;
import com.youth.banner.Banner;

/**
 * Made only by inflate or bind, so each of its six view fields is set to a view that bind found.
 */
public final class ActivityWidgetCustomBinding implements ViewBinding {
  /**
   * bind casts the given root to LinearLayout; a root of another type throws a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomToolBar toolbar;

  /**
   * Holds the Banner from the com.youth.banner library; the view at banner_widget must be of that
   * class, or the assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final Banner bannerWidget;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final RecyclerView rvCustom;

  @NonNull
  public final LinearLayout llSaveWidget;

  /**
   * Parameter order matches the constructor call at the end of bind; the six views are stored as
   * passed.
   */
  private ActivityWidgetCustomBinding(@NonNull LinearLayout rootView, @NonNull CustomToolBar toolbar, @NonNull Banner bannerWidget, @NonNull ImageView ivVip, @NonNull TextView tvTip, @NonNull RecyclerView rvCustom, @NonNull LinearLayout llSaveWidget) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.bannerWidget = bannerWidget;
    this.ivVip = ivVip;
    this.tvTip = tvTip;
    this.rvCustom = rvCustom;
    this.llSaveWidget = llSaveWidget;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWidgetCustomBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaching off, so the root is detached and has no container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWidgetCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; a given parent only supplies layout params here.
    View root = inflater.inflate(R.layout.activity_widget_custom, parent, false);
    // Attaching is done by hand, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWidgetCustomBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // Looked up first, so when several views are absent the message names toolbar before any
      // later one.
      id = R.id.toolbar;
      CustomToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.banner_widget;
      Banner bannerWidget = ViewBindings.findChildViewById(rootView, id);
      if (bannerWidget == null) {
        break missingId;
      }

      id = R.id.iv_vip;
      ImageView ivVip = ViewBindings.findChildViewById(rootView, id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.rv_custom;
      RecyclerView rvCustom = ViewBindings.findChildViewById(rootView, id);
      if (rvCustom == null) {
        break missingId;
      }

      id = R.id.ll_save_widget;
      LinearLayout llSaveWidget = ViewBindings.findChildViewById(rootView, id);
      if (llSaveWidget == null) {
        break missingId;
      }

      // Reached only when all six lookups returned a view.
      return new ActivityWidgetCustomBinding((LinearLayout) rootView, toolbar, bannerWidget, ivVip, tvTip, rvCustom, llSaveWidget);
    }
    // For example, if rv_custom is absent, id holds R.id.rv_custom and the message ends with a
    // name of the form package:id/rv_custom.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
