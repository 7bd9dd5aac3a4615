/*
 * One image entry of the background choices (default, album or a photo) with its check mark.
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

/**
 * Holds the three views of layout bg_album_item, looked up once in bind so callers read fields
 * instead of searching the tree again. The constructor is private, so instances come only from
 * bind or the inflate methods.
 */
public final class BgAlbumItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout itemLayout;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView ivChecked;

  /**
   * Receives views that bind has already checked, so none of these fields is ever null.
   */
  private BgAlbumItemBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout itemLayout, @NonNull ImageView image, @NonNull ImageView ivChecked) {
    this.rootView = rootView;
    this.itemLayout = itemLayout;
    this.image = image;
    this.ivChecked = ivChecked;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BgAlbumItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BgAlbumItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets LayoutInflater build layout parameters from the
    // parent, and the attach is left to the next step. A null parent with attachToParent true
    // makes addView throw.
    View root = inflater.inflate(R.layout.bg_album_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BgAlbumItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Lookups run in the order item_layout, image, iv_checked, and only the first missing one is
    // reported. For example, if image is absent, id holds R.id.image when the block is left, and
    // iv_checked is never searched.
    missingId: {
      id = R.id.item_layout;
      FrameLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.iv_checked;
      ImageView ivChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivChecked == null) {
        break missingId;
      }

      // The given root must be a FrameLayout, or this cast throws ClassCastException.
      return new BgAlbumItemBinding((FrameLayout) rootView, itemLayout, image, ivChecked);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
