/*
 * Binds dialog_login_xieyi, the login agreement prompt: close, cancel and confirm, and the two
 * agreement names. bind throws a NullPointerException naming the first missing id.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

/**
 * Typed holder for the dialog_login_xieyi views: one ImageView and four TextViews under a
 * ConstraintLayout root. bind either fills all five or throws.
 */
public final class DialogLoginXieyiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancelTv;

  /**
   * closeIv is the only ImageView; the rest are TextViews. If the layout changes this view's
   * class, the assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final TextView confirmTv;

  @NonNull
  public final TextView userXieyiTv;

  @NonNull
  public final TextView yinsiTv;

  /**
   * Stores references only. It runs only from bind, after every lookup has succeeded.
   */
  private DialogLoginXieyiBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cancelTv, @NonNull ImageView closeIv, @NonNull TextView confirmTv, @NonNull TextView userXieyiTv, @NonNull TextView yinsiTv) {
    this.rootView = rootView;
    this.cancelTv = cancelTv;
    this.closeIv = closeIv;
    this.confirmTv = confirmTv;
    this.userXieyiTv = userXieyiTv;
    this.yinsiTv = yinsiTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoginXieyiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoginXieyiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when one is given. Attaching is left to the check below.
    View root = inflater.inflate(R.layout.dialog_login_xieyi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginXieyiBinding bind(@NonNull View rootView) {
    // Holds the id being looked up. After a break, it names the view that was missing.
    int id;
    missingId: {
      // Lookups run in the order cancelTv, closeIv, confirmTv, userXieyiTv, yinsiTv, and the first
      // null stops the rest. With both closeIv and yinsiTv absent, the message names only closeIv.
      id = R.id.cancelTv;
      TextView cancelTv = ViewBindings.findChildViewById(rootView, id);
      if (cancelTv == null) {
        break missingId;
      }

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

      id = R.id.userXieyiTv;
      TextView userXieyiTv = ViewBindings.findChildViewById(rootView, id);
      if (userXieyiTv == null) {
        break missingId;
      }

      id = R.id.yinsiTv;
      TextView yinsiTv = ViewBindings.findChildViewById(rootView, id);
      if (yinsiTv == null) {
        break missingId;
      }

      // All five views were found, so every constructor argument is non-null.
      return new DialogLoginXieyiBinding((ConstraintLayout) rootView, cancelTv, closeIv, confirmTv, userXieyiTv, yinsiTv);
    }
    // getResourceName throws Resources.NotFoundException instead if id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
