/*
 * Binds dialog_widget_stability, the widget-stability sheet: a LinearLayout root with the close
 * button and the three rows' state icons (auto-start, battery optimisation, notifications). bind
 * returns a holder with every view or throws a NullPointerException naming the first missing id.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

public final class DialogWidgetStabilityBinding implements ViewBinding {
  /**
   * Root view. bind casts the passed view to LinearLayout, so this binding only fits a layout
   * whose root is a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each ImageView field is final and assigned once in the constructor, so callers can use them
   * without null checks after bind.
   */
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivNotice;

  @NonNull
  public final ImageView ivPowerSaving;

  @NonNull
  public final ImageView ivSelfStarting;

  private DialogWidgetStabilityBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull ImageView ivNotice, @NonNull ImageView ivPowerSaving,
      @NonNull ImageView ivSelfStarting) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivNotice = ivNotice;
    this.ivPowerSaving = ivPowerSaving;
    this.ivSelfStarting = ivSelfStarting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for a detached inflate with no parent.
   */
  @NonNull
  public static DialogWidgetStabilityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWidgetStabilityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. attachToRoot stays false so inflate returns the
    // layout root and not the parent.
    View root = inflater.inflate(R.layout.dialog_widget_stability, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWidgetStabilityBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // The four lookups run in the order close, notice, power saving, self starting, and the first
    // miss skips the rest. For example, with iv_notice and iv_self_starting both absent, the error
    // names iv_notice.
    missingId: {
      id = R.id.iv_close;
      // findChildViewById searches beneath rootView, so the root itself is never matched.
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_notice;
      ImageView ivNotice = ViewBindings.findChildViewById(rootView, id);
      if (ivNotice == null) {
        break missingId;
      }

      id = R.id.iv_power_saving;
      ImageView ivPowerSaving = ViewBindings.findChildViewById(rootView, id);
      if (ivPowerSaving == null) {
        break missingId;
      }

      id = R.id.iv_self_starting;
      ImageView ivSelfStarting = ViewBindings.findChildViewById(rootView, id);
      if (ivSelfStarting == null) {
        break missingId;
      }

      // Only reached when all four lookups have found their view.
      return new DialogWidgetStabilityBinding((LinearLayout) rootView, ivClose, ivNotice,
          ivPowerSaving, ivSelfStarting);
    }
    // The reported name is the full resource name, in the form package:id/iv_close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
