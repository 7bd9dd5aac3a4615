/*
 * One favourite widget style: its name and the "取消收藏" action.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

public final class ItemMyCollectBinding implements ViewBinding {
  /**
   * Root view. bind's cast requires a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * tvName and tvCancel are final and non-null after bind.
   */
  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvCancel;

  private ItemMyCollectBinding(@NonNull LinearLayout rootView, @NonNull TextView tvName, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.tvName = tvName;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached, with no parent.
   */
  @NonNull
  public static ItemMyCollectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMyCollectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false means inflate hands back the row's root, which bind casts. A parent only
    // provides layout params.
    View root = inflater.inflate(R.layout.item_my_collect, parent, false);
    if (attachToParent) {
      // parent must not be null if attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyCollectBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // tv_name is checked first, so if both views are absent the error names only tv_name.
      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // Throws a ClassCastException here if the root is not a LinearLayout.
      return new ItemMyCollectBinding((LinearLayout) rootView, tvName, tvCancel);
    }
    // Builds the package:id/name form of the failing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
