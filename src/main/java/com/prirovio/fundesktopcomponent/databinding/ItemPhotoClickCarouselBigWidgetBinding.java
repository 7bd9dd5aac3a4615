/*
 * Gives typed access to the item_photo_click_carousel_big_widget layout: a FrameLayout root
 * holding a preview FrameLayout, an ImageView and a ViewFlipper. The inflate overloads build the
 * tree, and bind resolves the three children by id. bind returns the holder only if all three
 * exist and otherwise throws for the first missing id.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

public final class ItemPhotoClickCarouselBigWidgetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flPreview;

  @NonNull
  public final ImageView ivTargetImg;

  @NonNull
  public final ViewFlipper viewFlipper;

  private ItemPhotoClickCarouselBigWidgetBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flPreview, @NonNull ImageView ivTargetImg,
      @NonNull ViewFlipper viewFlipper) {
    this.rootView = rootView;
    this.flPreview = flPreview;
    this.ivTargetImg = ivTargetImg;
    this.viewFlipper = viewFlipper;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhotoClickCarouselBigWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhotoClickCarouselBigWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; that is left to addView, so attachToParent true with a null parent
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.item_photo_click_carousel_big_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoClickCarouselBigWidgetBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.fl_preview;
      FrameLayout flPreview = ViewBindings.findChildViewById(rootView, id);
      if (flPreview == null) {
        break missingId;
      }

      id = R.id.iv_target_img;
      ImageView ivTargetImg = ViewBindings.findChildViewById(rootView, id);
      if (ivTargetImg == null) {
        break missingId;
      }

      id = R.id.view_flipper;
      // Assigning the generic result casts it, so a non-ViewFlipper under view_flipper throws
      // ClassCastException instead of breaking out.
      ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, id);
      if (viewFlipper == null) {
        break missingId;
      }

      // The ids match those bound by ItemPhotoClickCarouselSmallWidgetBinding, and only the layout
      // resource differs. Here too the root must be a FrameLayout or the cast throws.
      return new ItemPhotoClickCarouselBigWidgetBinding((FrameLayout) rootView, flPreview,
          ivTargetImg, viewFlipper);
    }
    // id names the failing lookup; for example, with fl_preview and iv_target_img found but
    // view_flipper absent, the message names view_flipper.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
