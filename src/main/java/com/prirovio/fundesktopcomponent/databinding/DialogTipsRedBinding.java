/*
 * Binds dialog_tips_red, the agreement reminder before a payment: close, confirm, the VIP
 * agreement link and the auto-renew agreement block. bind throws a NullPointerException naming the
 * first missing id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

/**
 * Binding for dialog_tips_red: a ConstraintLayout root with an ImageView, three TextViews and a
 * nested LinearLayout, all required. bind returns an instance only when every one is found.
 */
public final class DialogTipsRedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final TextView confirmTv;

  /**
   * Typed as LinearLayout, so the view with this id must be a LinearLayout or a subclass, or bind
   * throws a ClassCastException at the assignment. The views inside it are not exposed.
   */
  @NonNull
  public final LinearLayout layoutXuFeiXieYi;

  @NonNull
  public final TextView vipXeiYi;

  @NonNull
  public final TextView xufeiXieyiTv;

  /**
   * Stores the five children found by bind, in the same order that bind looks them up.
   */
  private DialogTipsRedBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeIv, @NonNull TextView confirmTv, @NonNull LinearLayout layoutXuFeiXieYi, @NonNull TextView vipXeiYi, @NonNull TextView xufeiXieyiTv) {
    this.rootView = rootView;
    this.closeIv = closeIv;
    this.confirmTv = confirmTv;
    this.layoutXuFeiXieYi = layoutXuFeiXieYi;
    this.vipXeiYi = vipXeiYi;
    this.xufeiXieyiTv = xufeiXieyiTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTipsRedBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTipsRedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached. With attachToParent true, the addView below attaches it, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_tips_red, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTipsRedBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup, which the error path reads after a break.
    int id;
    missingId: {
      // The order is closeIv, confirmTv, layoutXuFeiXieYi, vipXeiYi, xufeiXieyiTv. A missing
      // confirmTv stops the search before the last three are tried.
      id = R.id.closeIv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.confirmTv;
      TextView confirmTv = ViewBindings.findChildViewById(rootView, id);
      if (confirmTv == null) {
        break missingId;
      }

      id = R.id.layoutXuFeiXieYi;
      LinearLayout layoutXuFeiXieYi = ViewBindings.findChildViewById(rootView, id);
      if (layoutXuFeiXieYi == null) {
        break missingId;
      }

      id = R.id.vipXeiYi;
      TextView vipXeiYi = ViewBindings.findChildViewById(rootView, id);
      if (vipXeiYi == null) {
        break missingId;
      }

      id = R.id.xufeiXieyiTv;
      TextView xufeiXieyiTv = ViewBindings.findChildViewById(rootView, id);
      if (xufeiXieyiTv == null) {
        break missingId;
      }

      // All five lookups passed. The cast requires the root to be a ConstraintLayout.
      return new DialogTipsRedBinding((ConstraintLayout) rootView, closeIv, confirmTv, layoutXuFeiXieYi, vipXeiYi, xufeiXieyiTv);
    }
    // Builds the message from the failing id's resource name, for example package:id/vipXeiYi when
    // that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
