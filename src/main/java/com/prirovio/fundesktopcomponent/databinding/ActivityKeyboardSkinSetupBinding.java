/*
 * Binds activity_keyboard_skin_setup: the preview frame (a still image or a PlayerView for
 * video, with the keyboard overlay that is dragged over it and the drag hint), the opacity seek
 * bar and its value, the tutorial link, back and apply. bind throws a NullPointerException naming
 * the first missing id.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

/**
 * Thirteen required child views plus the ConstraintLayout root. bind needs every one present, so
 * ivWallpaper and playerWallpaper must both be in the layout whichever one a given wallpaper uses.
 */
public final class ActivityKeyboardSkinSetupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnApply;

  @NonNull
  public final FrameLayout flKeyboardOverlay;

  @NonNull
  public final FrameLayout flPreview;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDragHand;

  @NonNull
  public final ImageView ivDragHint;

  @NonNull
  public final ImageView ivWallpaper;

  @NonNull
  public final TextView jiaochengTv;

  /**
   * A media3 PlayerView; binding only finds it, and no player is attached here.
   */
  @NonNull
  public final PlayerView playerWallpaper;

  /**
   * Only the SeekBar is bound; its range and listener are not set here.
   */
  @NonNull
  public final SeekBar seekAlpha;

  @NonNull
  public final TextView tvAlphaValue;

  @NonNull
  public final TextView tvDragText;

  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View viewOver;

  /**
   * Private; bind supplies the views in alphabetical id order.
   */
  private ActivityKeyboardSkinSetupBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnApply,
      @NonNull FrameLayout flKeyboardOverlay,
      @NonNull FrameLayout flPreview,
      @NonNull ImageView ivBack,
      @NonNull ImageView ivDragHand,
      @NonNull ImageView ivDragHint,
      @NonNull ImageView ivWallpaper,
      @NonNull TextView jiaochengTv,
      @NonNull PlayerView playerWallpaper,
      @NonNull SeekBar seekAlpha,
      @NonNull TextView tvAlphaValue,
      @NonNull TextView tvDragText,
      @NonNull View viewOver) {
    this.rootView = rootView;
    this.btnApply = btnApply;
    this.flKeyboardOverlay = flKeyboardOverlay;
    this.flPreview = flPreview;
    this.ivBack = ivBack;
    this.ivDragHand = ivDragHand;
    this.ivDragHint = ivDragHint;
    this.ivWallpaper = ivWallpaper;
    this.jiaochengTv = jiaochengTv;
    this.playerWallpaper = playerWallpaper;
    this.seekAlpha = seekAlpha;
    this.tvAlphaValue = tvAlphaValue;
    this.tvDragText = tvDragText;
    this.viewOver = viewOver;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the stored root, the view to show.
    return rootView;
  }

  @NonNull
  public static ActivityKeyboardSkinSetupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root's layout_ attributes are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKeyboardSkinSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate never attaches, so it returns the layout root that bind needs; a parent, if given,
    // still shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_keyboard_skin_setup, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKeyboardSkinSetupBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on the first missing view, keeping its id for the error.
    int id;
    missingId: {
      id = R.id.btnApply;
      // Searches rootView's descendants only, never rootView itself; a view whose class differs
      // from the field type throws ClassCastException on assignment.
      TextView btnApply = ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.flKeyboardOverlay;
      FrameLayout flKeyboardOverlay = ViewBindings.findChildViewById(rootView, id);
      if (flKeyboardOverlay == null) {
        break missingId;
      }

      id = R.id.flPreview;
      FrameLayout flPreview = ViewBindings.findChildViewById(rootView, id);
      if (flPreview == null) {
        break missingId;
      }

      // Named ivBack here, while the other bindings call their back button backIv.
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivDragHand;
      ImageView ivDragHand = ViewBindings.findChildViewById(rootView, id);
      if (ivDragHand == null) {
        break missingId;
      }

      id = R.id.ivDragHint;
      ImageView ivDragHint = ViewBindings.findChildViewById(rootView, id);
      if (ivDragHint == null) {
        break missingId;
      }

      id = R.id.ivWallpaper;
      ImageView ivWallpaper = ViewBindings.findChildViewById(rootView, id);
      if (ivWallpaper == null) {
        break missingId;
      }

      id = R.id.jiaochengTv;
      TextView jiaochengTv = ViewBindings.findChildViewById(rootView, id);
      if (jiaochengTv == null) {
        break missingId;
      }

      id = R.id.playerWallpaper;
      // The layout must hold a PlayerView under this id; an ImageView or SurfaceView here fails
      // with ClassCastException, not the missing-view message.
      PlayerView playerWallpaper = ViewBindings.findChildViewById(rootView, id);
      if (playerWallpaper == null) {
        break missingId;
      }

      id = R.id.seekAlpha;
      // A missing seek bar fails the whole bind; no lookup in this method is optional.
      SeekBar seekAlpha = ViewBindings.findChildViewById(rootView, id);
      if (seekAlpha == null) {
        break missingId;
      }

      // The XML ids of the last three views are snake_case (tv_alpha_value, tv_drag_text,
      // view_over); their fields are camelCase.
      id = R.id.tv_alpha_value;
      TextView tvAlphaValue = ViewBindings.findChildViewById(rootView, id);
      if (tvAlphaValue == null) {
        break missingId;
      }

      id = R.id.tv_drag_text;
      TextView tvDragText = ViewBindings.findChildViewById(rootView, id);
      if (tvDragText == null) {
        break missingId;
      }

      // Fetched last because the order is alphabetical by id name, not by position in the layout.
      id = R.id.view_over;
      View viewOver = ViewBindings.findChildViewById(rootView, id);
      if (viewOver == null) {
        break missingId;
      }

      // Reached only when none of the thirteen lookups broke out; the cast requires a
      // ConstraintLayout root.
      return new ActivityKeyboardSkinSetupBinding((ConstraintLayout) rootView, btnApply, flKeyboardOverlay, flPreview, ivBack, ivDragHand, ivDragHint, ivWallpaper, jiaochengTv, playerWallpaper, seekAlpha, tvAlphaValue, tvDragText, viewOver);
    }
    // The message names the id in full resource form, for example package:id/seekAlpha, so it can
    // be searched for in the layout XML.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
