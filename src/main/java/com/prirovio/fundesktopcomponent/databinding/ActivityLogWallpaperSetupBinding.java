/*
 * Binds the activity_log_wallpaper_setup layout, exposing its root ConstraintLayout and seventeen
 * named children. Among them are a LogCanvasPreviewView, two CircleImageView avatars each paired
 * with its own FrameLayout, and a plain View at recordDot. The inflate overloads create the layout
 * and pass its root to bind. bind looks each id up in a fixed order and calls the private
 * constructor only when all are present; the first missing id aborts with a NullPointerException
 * naming it. The fields are final references into the live hierarchy, set once.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.LogCanvasPreviewView;
import com.prirovio.fundesktopcomponent.widget.CircleImageView;

public final class ActivityLogWallpaperSetupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final ConstraintLayout barLayout;

  @NonNull
  public final LogCanvasPreviewView canvasPreview;

  @NonNull
  public final LinearLayout editCanvasLayout;

  /**
   * Declared as the app's CircleImageView, so this id must carry that class or a subclass. Its
   * FrameLayout companion, memberAvatar1Layout, is a separate required id and is looked up
   * separately.
   */
  @NonNull
  public final CircleImageView memberAvatar1Iv;

  @NonNull
  public final FrameLayout memberAvatar1Layout;

  @NonNull
  public final CircleImageView memberAvatar2Iv;

  @NonNull
  public final FrameLayout memberAvatar2Layout;

  @NonNull
  public final LinearLayout previewLayout;

  @NonNull
  public final ConstraintLayout recordBar;

  @NonNull
  public final ImageView recordBarBg;

  /**
   * Declared as plain View, so any view class at this id satisfies bind; only the id's presence is
   * checked.
   */
  @NonNull
  public final View recordDot;

  @NonNull
  public final TextView recordTitleTv;

  @NonNull
  public final TextView selectPhotoTv;

  @NonNull
  public final TextView setWallpaperTv;

  @NonNull
  public final LinearLayout setupLayout;

  @NonNull
  public final TextView titleTv;

  /**
   * Private, so instances come only from bind. It stores each argument as given, with no null
   * checks, because bind has already rejected every null lookup.
   */
  private ActivityLogWallpaperSetupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backIv, @NonNull ConstraintLayout barLayout,
      @NonNull LogCanvasPreviewView canvasPreview, @NonNull LinearLayout editCanvasLayout,
      @NonNull CircleImageView memberAvatar1Iv, @NonNull FrameLayout memberAvatar1Layout,
      @NonNull CircleImageView memberAvatar2Iv, @NonNull FrameLayout memberAvatar2Layout,
      @NonNull LinearLayout previewLayout, @NonNull ConstraintLayout recordBar,
      @NonNull ImageView recordBarBg, @NonNull View recordDot, @NonNull TextView recordTitleTv,
      @NonNull TextView selectPhotoTv, @NonNull TextView setWallpaperTv,
      @NonNull LinearLayout setupLayout, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.barLayout = barLayout;
    this.canvasPreview = canvasPreview;
    this.editCanvasLayout = editCanvasLayout;
    this.memberAvatar1Iv = memberAvatar1Iv;
    this.memberAvatar1Layout = memberAvatar1Layout;
    this.memberAvatar2Iv = memberAvatar2Iv;
    this.memberAvatar2Layout = memberAvatar2Layout;
    this.previewLayout = previewLayout;
    this.recordBar = recordBar;
    this.recordBarBg = recordBarBg;
    this.recordDot = recordDot;
    this.recordTitleTv = recordTitleTv;
    this.selectPhotoTv = selectPhotoTv;
    this.setWallpaperTv = setWallpaperTv;
    this.setupLayout = setupLayout;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogWallpaperSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogWallpaperSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always deferred to the explicit addView below. The parent is still passed so
    // the root's layout params match it, and inflate keeps returning the layout root that bind
    // expects.
    View root = inflater.inflate(R.layout.activity_log_wallpaper_setup, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogWallpaperSetupBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this block with id left at the failing id. The block never
    // completes normally, because it ends in a return.
    missingId: {
      id = R.id.backIv;
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.barLayout;
      ConstraintLayout barLayout = ViewBindings.findChildViewById(rootView, id);
      if (barLayout == null) {
        break missingId;
      }

      id = R.id.canvasPreview;
      LogCanvasPreviewView canvasPreview = ViewBindings.findChildViewById(rootView, id);
      if (canvasPreview == null) {
        break missingId;
      }

      id = R.id.editCanvasLayout;
      LinearLayout editCanvasLayout = ViewBindings.findChildViewById(rootView, id);
      if (editCanvasLayout == null) {
        break missingId;
      }

      // The assignment casts the lookup result to CircleImageView, so a different class at
      // memberAvatar1Iv throws ClassCastException here rather than reaching the missing-id
      // message.
      id = R.id.memberAvatar1Iv;
      CircleImageView memberAvatar1Iv = ViewBindings.findChildViewById(rootView, id);
      if (memberAvatar1Iv == null) {
        break missingId;
      }

      id = R.id.memberAvatar1Layout;
      FrameLayout memberAvatar1Layout = ViewBindings.findChildViewById(rootView, id);
      if (memberAvatar1Layout == null) {
        break missingId;
      }

      id = R.id.memberAvatar2Iv;
      CircleImageView memberAvatar2Iv = ViewBindings.findChildViewById(rootView, id);
      if (memberAvatar2Iv == null) {
        break missingId;
      }

      id = R.id.memberAvatar2Layout;
      FrameLayout memberAvatar2Layout = ViewBindings.findChildViewById(rootView, id);
      if (memberAvatar2Layout == null) {
        break missingId;
      }

      id = R.id.previewLayout;
      LinearLayout previewLayout = ViewBindings.findChildViewById(rootView, id);
      if (previewLayout == null) {
        break missingId;
      }

      id = R.id.recordBar;
      ConstraintLayout recordBar = ViewBindings.findChildViewById(rootView, id);
      if (recordBar == null) {
        break missingId;
      }

      id = R.id.recordBarBg;
      ImageView recordBarBg = ViewBindings.findChildViewById(rootView, id);
      if (recordBarBg == null) {
        break missingId;
      }

      id = R.id.recordDot;
      // The target type is View, so this lookup can fail only by returning null, never by a cast.
      View recordDot = ViewBindings.findChildViewById(rootView, id);
      if (recordDot == null) {
        break missingId;
      }

      id = R.id.recordTitleTv;
      TextView recordTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (recordTitleTv == null) {
        break missingId;
      }

      id = R.id.selectPhotoTv;
      TextView selectPhotoTv = ViewBindings.findChildViewById(rootView, id);
      if (selectPhotoTv == null) {
        break missingId;
      }

      id = R.id.setWallpaperTv;
      TextView setWallpaperTv = ViewBindings.findChildViewById(rootView, id);
      if (setWallpaperTv == null) {
        break missingId;
      }

      id = R.id.setupLayout;
      LinearLayout setupLayout = ViewBindings.findChildViewById(rootView, id);
      if (setupLayout == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed. The root cast happens here, so a
      // non-ConstraintLayout root throws ClassCastException at this point.
      return new ActivityLogWallpaperSetupBinding((ConstraintLayout) rootView, backIv, barLayout,
          canvasPreview, editCanvasLayout, memberAvatar1Iv, memberAvatar1Layout, memberAvatar2Iv,
          memberAvatar2Layout, previewLayout, recordBar, recordBarBg, recordDot, recordTitleTv,
          selectPhotoTv, setWallpaperTv, setupLayout, titleTv);
    }
    // Converts the failing id into its full resource name. For example, if every view but titleTv
    // is present, the name ends in id/titleTv and the exception message reads "Missing required
    // view with ID: " followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
