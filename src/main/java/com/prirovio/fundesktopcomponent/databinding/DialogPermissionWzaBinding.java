/*
 * Binds dialog_permission_wza, which asks for the accessibility permission: a cancel and a
 * confirm button under a ConstraintLayout root.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

/**
 * Wraps dialog_permission_wza: a ConstraintLayout root and two required TextViews, cancelTv and
 * confirmTv. Nothing else in the layout is exposed.
 */
public final class DialogPermissionWzaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancelTv;

  @NonNull
  public final TextView confirmTv;

  /**
   * Only bind calls this, after both views were found, so neither field can be null.
   */
  private DialogPermissionWzaBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cancelTv,
      @NonNull TextView confirmTv) {
    this.rootView = rootView;
    this.cancelTv = cancelTv;
    this.confirmTv = confirmTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Part of the ViewBinding contract: the view a host adds to its own hierarchy.
    return rootView;
  }

  @NonNull
  public static DialogPermissionWzaBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment. The root keeps no container layout params until the caller adds
    // it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPermissionWzaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Leaves attachment to the check below, so the root is added to parent at most once.
    View root = inflater.inflate(R.layout.dialog_permission_wza, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPermissionWzaBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on the first missing view, keeping its id for the error.
    int id;
    missingId: {
      // cancelTv is looked up first. When both ids are missing, the error names cancelTv.
      id = R.id.cancelTv;
      TextView cancelTv = ViewBindings.findChildViewById(rootView, id);
      if (cancelTv == null) {
        break missingId;
      }

      id = R.id.confirmTv;
      TextView confirmTv = ViewBindings.findChildViewById(rootView, id);
      if (confirmTv == null) {
        break missingId;
      }

      // Throws a ClassCastException if the inflated root is not a ConstraintLayout.
      return new DialogPermissionWzaBinding((ConstraintLayout) rootView, cancelTv, confirmTv);
    }
    // getResourceName gives the package:id/entry form for the message, or throws
    // Resources.NotFoundException for an unknown id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
