/*
 * Binds item_head_list, one avatar card: the avatar image and the free badge over it, under
 * a FrameLayout root.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

public final class ItemHeadListBinding implements ViewBinding {
  /**
   * Root view, which bind casts to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Both ImageViews are final and set once by the constructor, so neither is null after bind.
   */
  @NonNull
  public final ImageView imgView;

  @NonNull
  public final ImageView ivFree;

  private ItemHeadListBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imgView,
      @NonNull ImageView ivFree) {
    this.rootView = rootView;
    this.imgView = imgView;
    this.ivFree = ivFree;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false).
   */
  @NonNull
  public static ItemHeadListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHeadListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the card's root instead of the parent. A given
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.item_head_list, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHeadListBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on the first missing view, keeping its id for the error.
    int id;
    missingId: {
      // imgView is searched before ivFree, so if both are absent only imgView is named.
      id = R.id.imgView;
      ImageView imgView = ViewBindings.findChildViewById(rootView, id);
      if (imgView == null) {
        break missingId;
      }

      id = R.id.ivFree;
      ImageView ivFree = ViewBindings.findChildViewById(rootView, id);
      if (ivFree == null) {
        break missingId;
      }

      // A root of any type other than FrameLayout throws a ClassCastException in this cast.
      return new ItemHeadListBinding((FrameLayout) rootView, imgView, ivFree);
    }
    // Converts the id to its package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
