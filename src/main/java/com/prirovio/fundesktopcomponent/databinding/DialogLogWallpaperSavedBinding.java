/*
 * Binds dialog_log_wallpaper_saved. Unlike the other dialog bindings alongside it, its root is a
 * FrameLayout. inflate builds the tree and passes the root to bind. bind looks up eight required
 * views in field order and throws a NullPointerException naming the first missing one. Otherwise
 * it returns an immutable holder whose fields point into that single tree.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.prirovio.fundesktopcomponent.R;

public final class DialogLogWallpaperSavedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView confirmTv;

  @NonNull
  public final ShapeableImageView demoIv1;

  @NonNull
  public final ShapeableImageView demoIv2;

  /**
   * demoLayout is a FrameLayout of its own, found by its id and distinct from rootView, even
   * though both have the same type.
   */
  @NonNull
  public final FrameLayout demoLayout;

  @NonNull
  public final ImageView handIv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView tipTv;

  @NonNull
  public final TextView titleTv;

  private DialogLogWallpaperSavedBinding(@NonNull FrameLayout rootView,
      @NonNull TextView confirmTv, @NonNull ShapeableImageView demoIv1,
      @NonNull ShapeableImageView demoIv2, @NonNull FrameLayout demoLayout,
      @NonNull ImageView handIv, @NonNull TextView nameTv, @NonNull TextView tipTv,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.confirmTv = confirmTv;
    this.demoIv1 = demoIv1;
    this.demoIv2 = demoIv2;
    this.demoLayout = demoLayout;
    this.handIv = handIv;
    this.nameTv = nameTv;
    this.tipTv = tipTv;
    this.titleTv = titleTv;
  }

  /**
   * Returns the concrete FrameLayout, so callers need no cast to use FrameLayout methods on the
   * root.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLogWallpaperSavedBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is left unattached and the caller must place getRoot()
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLogWallpaperSavedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false because inflating with attach true would return parent, not the root bind
    // expects; addView below attaches instead and requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_log_wallpaper_saved, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLogWallpaperSavedBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on the first missing view, keeping its id for the error.
    int id;
    missingId: {
      id = R.id.confirmTv;
      TextView confirmTv = ViewBindings.findChildViewById(rootView, id);
      if (confirmTv == null) {
        break missingId;
      }

      id = R.id.demoIv1;
      ShapeableImageView demoIv1 = ViewBindings.findChildViewById(rootView, id);
      if (demoIv1 == null) {
        break missingId;
      }

      id = R.id.demoIv2;
      ShapeableImageView demoIv2 = ViewBindings.findChildViewById(rootView, id);
      if (demoIv2 == null) {
        break missingId;
      }

      id = R.id.demoLayout;
      FrameLayout demoLayout = ViewBindings.findChildViewById(rootView, id);
      if (demoLayout == null) {
        break missingId;
      }

      id = R.id.handIv;
      ImageView handIv = ViewBindings.findChildViewById(rootView, id);
      if (handIv == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.tipTv;
      TextView tipTv = ViewBindings.findChildViewById(rootView, id);
      if (tipTv == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed; the arguments follow the
      // constructor's order exactly.
      return new DialogLogWallpaperSavedBinding((FrameLayout) rootView, confirmTv, demoIv1, demoIv2,
          demoLayout, handIv, nameTv, tipTv, titleTv);
    }
    // Example: if every view up to demoLayout is found but handIv is absent, id holds R.id.handIv,
    // and nameTv, tipTv and titleTv are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
