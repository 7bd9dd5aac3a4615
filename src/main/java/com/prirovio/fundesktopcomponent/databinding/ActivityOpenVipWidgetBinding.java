/*
 * The expired member widget screen: the note, the widget's preview and the open-membership button.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;
import com.prirovio.fundesktopcomponent.widget.CustomToolBar;

/**
 * Built only through inflate or bind; once built, its four view fields hold the views found under
 * the root.
 */
public final class ActivityOpenVipWidgetBinding implements ViewBinding {
  /**
   * Set from the root passed to bind after a cast to LinearLayout, which throws a
   * ClassCastException for any other root type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomToolBar toolbar;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final FrameLayout flWidget;

  /**
   * Typed as LinearLayout; findChildViewById returns whatever view has the id, so a view of
   * another type at ll_open_vip fails with a ClassCastException at the assignment in bind.
   */
  @NonNull
  public final LinearLayout llOpenVip;

  private ActivityOpenVipWidgetBinding(@NonNull LinearLayout rootView, @NonNull CustomToolBar toolbar, @NonNull TextView tvTip, @NonNull FrameLayout flWidget, @NonNull LinearLayout llOpenVip) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.tvTip = tvTip;
    this.flWidget = flWidget;
    this.llOpenVip = llOpenVip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOpenVipWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOpenVipWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false so the inflater does not add the root; a given parent still supplies
    // layout params.
    View root = inflater.inflate(R.layout.activity_open_vip_widget, parent, false);
    // Needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOpenVipWidgetBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Each lookup either stores a view and goes on or leaves this block; only getting through all
    // four reaches the constructor.
    missingId: {
      id = R.id.toolbar;
      CustomToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.fl_widget;
      FrameLayout flWidget = ViewBindings.findChildViewById(rootView, id);
      if (flWidget == null) {
        break missingId;
      }

      id = R.id.ll_open_vip;
      LinearLayout llOpenVip = ViewBindings.findChildViewById(rootView, id);
      if (llOpenVip == null) {
        break missingId;
      }

      return new ActivityOpenVipWidgetBinding((LinearLayout) rootView, toolbar, tvTip, flWidget, llOpenVip);
    }
    // For example, if tv_tip and fl_widget are both absent, the break happens at tv_tip, so only
    // tv_tip is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
