/*
 * Gives typed access to the item_photo_click_carousel_small_widget layout: a FrameLayout root with
 * a preview FrameLayout, an ImageView and a ViewFlipper as required children. Either inflate
 * overload feeds the new tree to bind. bind resolves the children by id and yields a complete
 * holder or throws for the first id it could not find.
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

public final class ItemPhotoClickCarouselSmallWidgetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flPreview;

  @NonNull
  public final ImageView ivTargetImg;

  @NonNull
  public final ViewFlipper viewFlipper;

  private ItemPhotoClickCarouselSmallWidgetBinding(@NonNull FrameLayout rootView,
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
  public static ItemPhotoClickCarouselSmallWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is returned detached, without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhotoClickCarouselSmallWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only shapes layout params. The addView below
    // does the attaching and needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_photo_click_carousel_small_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoClickCarouselSmallWidgetBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.fl_preview;
      // Lookup order decides the reported id: fl_preview is checked first, so its absence is named
      // even if later views are also missing.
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
      ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, id);
      if (viewFlipper == null) {
        break missingId;
      }

      // Same ids as ItemPhotoClickCarouselBigWidgetBinding bound against a different layout. The
      // root cast throws ClassCastException unless it is a FrameLayout.
      return new ItemPhotoClickCarouselSmallWidgetBinding((FrameLayout) rootView, flPreview,
          ivTargetImg, viewFlipper);
    }
    // Only reachable through a break, with id left at the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
