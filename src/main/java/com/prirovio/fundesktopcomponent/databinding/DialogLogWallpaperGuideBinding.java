/*
 * Binds dialog_log_wallpaper_guide, whose views mix platform widgets with a Material
 * ShapeableImageView and a Media3 PlayerView. inflate creates the tree and passes its root to
 * bind. bind finds the seven required views in a fixed order and throws a NullPointerException
 * naming the first absent one. Otherwise it returns an immutable holder. This class only exposes
 * the views and does not configure the player or load any image.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.prirovio.fundesktopcomponent.R;

public final class DialogLogWallpaperGuideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final TextView inviteTv;

  @NonNull
  public final LinearLayout stepsLayout;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final ShapeableImageView topIv;

  /**
   * The PlayerView is only held here and no player is assigned to it, so a caller must set one
   * before it shows any video.
   */
  @NonNull
  public final PlayerView topPlayerView;

  @NonNull
  public final FrameLayout topVideoLayout;

  private DialogLogWallpaperGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeIv, @NonNull TextView inviteTv, @NonNull LinearLayout stepsLayout,
      @NonNull TextView titleTv, @NonNull ShapeableImageView topIv,
      @NonNull PlayerView topPlayerView, @NonNull FrameLayout topVideoLayout) {
    this.rootView = rootView;
    this.closeIv = closeIv;
    this.inviteTv = inviteTv;
    this.stepsLayout = stepsLayout;
    this.titleTv = titleTv;
    this.topIv = topIv;
    this.topPlayerView = topPlayerView;
    this.topVideoLayout = topVideoLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLogWallpaperGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent nothing is attached, and the root's layout params come from no container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLogWallpaperGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so that the inflater returns the layout's root instead of parent; the
    // addView below does the attaching and needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.dialog_log_wallpaper_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLogWallpaperGuideBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on the first missing view, keeping its id for the error.
    int id;
    missingId: {
      id = R.id.closeIv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.inviteTv;
      TextView inviteTv = ViewBindings.findChildViewById(rootView, id);
      if (inviteTv == null) {
        break missingId;
      }

      id = R.id.stepsLayout;
      LinearLayout stepsLayout = ViewBindings.findChildViewById(rootView, id);
      if (stepsLayout == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.topIv;
      ShapeableImageView topIv = ViewBindings.findChildViewById(rootView, id);
      if (topIv == null) {
        break missingId;
      }

      // Example: if the five earlier views are found but topPlayerView is not, id holds
      // R.id.topPlayerView, topVideoLayout is never searched, and the message names topPlayerView.
      id = R.id.topPlayerView;
      PlayerView topPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (topPlayerView == null) {
        break missingId;
      }

      id = R.id.topVideoLayout;
      FrameLayout topVideoLayout = ViewBindings.findChildViewById(rootView, id);
      if (topVideoLayout == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the root must be a ConstraintLayout or this
      // cast throws a ClassCastException.
      return new DialogLogWallpaperGuideBinding((ConstraintLayout) rootView, closeIv, inviteTv,
          stepsLayout, titleTv, topIv, topPlayerView, topVideoLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
