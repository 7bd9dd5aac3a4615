/*
 * Binds dialog_log_wallpaper_select_photo. It holds two image buttons, a close icon, a
 * RecyclerView, a LinearLayout and two TextViews under a ConstraintLayout root. inflate builds the
 * tree and hands its root to bind. bind either returns a holder with all seven views or throws a
 * NullPointerException naming the first id it could not find.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

public final class DialogLogWallpaperSelectPhotoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView albumIv;

  @NonNull
  public final ImageView cameraIv;

  /**
   * ivClose and tvTitle are camel-cased from the ids iv_close and tv_title; the other fields match
   * their ids as written.
   */
  @NonNull
  public final ImageView ivClose;

  /**
   * Only the view is exposed; no adapter or layout manager is set here, so the caller must supply
   * both.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout selectPhotoLayout;

  /**
   * text1 is a TextView here, though an id spelled the same is bound as an ImageView in the
   * friend-invite layout; each bind searches only its own tree.
   */
  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView tvTitle;

  private DialogLogWallpaperSelectPhotoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView albumIv, @NonNull ImageView cameraIv, @NonNull ImageView ivClose,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout selectPhotoLayout,
      @NonNull TextView text1, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.albumIv = albumIv;
    this.cameraIv = cameraIv;
    this.ivClose = ivClose;
    this.recyclerView = recyclerView;
    this.selectPhotoLayout = selectPhotoLayout;
    this.text1 = text1;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLogWallpaperSelectPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // Nothing is attached, so the caller adds getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLogWallpaperSelectPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so that the inflater returns the layout's root rather than parent; a
    // true attachToParent requires a non-null parent for addView below.
    View root = inflater.inflate(R.layout.dialog_log_wallpaper_select_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLogWallpaperSelectPhotoBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on the first missing view, keeping its id for the error.
    int id;
    missingId: {
      id = R.id.albumIv;
      ImageView albumIv = ViewBindings.findChildViewById(rootView, id);
      if (albumIv == null) {
        break missingId;
      }

      id = R.id.cameraIv;
      ImageView cameraIv = ViewBindings.findChildViewById(rootView, id);
      if (cameraIv == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.selectPhotoLayout;
      LinearLayout selectPhotoLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectPhotoLayout == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogLogWallpaperSelectPhotoBinding((ConstraintLayout) rootView, albumIv, cameraIv,
          ivClose, recyclerView, selectPhotoLayout, text1, tvTitle);
    }
    // Example: if albumIv and cameraIv are found but iv_close is not, id holds R.id.iv_close, and
    // the message names that id, not the field name ivClose.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
