/*
 * Binds the activity_log_wallpaper_preview layout, holding its root and four children: a
 * LogCanvasPreviewView, a date TextView, an exit ImageView and a TextClock. inflate creates the
 * layout and defers to bind. bind finds each view by id in a fixed order and builds the object
 * only if all four exist; otherwise it throws with the resource name of the first missing id.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.LogCanvasPreviewView;

public final class ActivityLogWallpaperPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LogCanvasPreviewView canvasPreview;

  @NonNull
  public final TextView dateTv;

  @NonNull
  public final ImageView exitPreviewIv;

  /**
   * Declared as TextClock, not a plain TextView, so the element at this id must be a TextClock or
   * subclass, or the lookup in bind throws ClassCastException.
   */
  @NonNull
  public final TextClock timeTv;

  private ActivityLogWallpaperPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LogCanvasPreviewView canvasPreview, @NonNull TextView dateTv,
      @NonNull ImageView exitPreviewIv, @NonNull TextClock timeTv) {
    this.rootView = rootView;
    this.canvasPreview = canvasPreview;
    this.dateTv = dateTv;
    this.exitPreviewIv = exitPreviewIv;
    this.timeTv = timeTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogWallpaperPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogWallpaperPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params fit it. Attaching happens below, so that the
    // inflated root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.activity_log_wallpaper_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogWallpaperPreviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checks stop at the first absent view. For example, if dateTv and timeTv are both missing, id
    // is left at R.id.dateTv and the message names dateTv.
    missingId: {
      id = R.id.canvasPreview;
      LogCanvasPreviewView canvasPreview = ViewBindings.findChildViewById(rootView, id);
      if (canvasPreview == null) {
        break missingId;
      }

      id = R.id.dateTv;
      TextView dateTv = ViewBindings.findChildViewById(rootView, id);
      if (dateTv == null) {
        break missingId;
      }

      id = R.id.exitPreviewIv;
      ImageView exitPreviewIv = ViewBindings.findChildViewById(rootView, id);
      if (exitPreviewIv == null) {
        break missingId;
      }

      id = R.id.timeTv;
      TextClock timeTv = ViewBindings.findChildViewById(rootView, id);
      if (timeTv == null) {
        break missingId;
      }

      // rootView is cast here, so a root that is not a ConstraintLayout throws ClassCastException
      // only after all four lookups pass.
      return new ActivityLogWallpaperPreviewBinding((ConstraintLayout) rootView, canvasPreview,
          dateTv, exitPreviewIv, timeTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
