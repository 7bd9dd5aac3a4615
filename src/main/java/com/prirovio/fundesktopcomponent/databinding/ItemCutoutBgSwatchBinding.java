/*
 * Binds the item_cutout_bg_swatch layout, a FrameLayout root holding ringView and swatchIv. It is
 * built through inflate or bind and fails with a NullPointerException naming the first required id
 * that is not found.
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

public final class ItemCutoutBgSwatchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Held as a plain View, so only base View methods are available without a cast.
   */
  @NonNull
  public final View ringView;

  @NonNull
  public final ImageView swatchIv;

  private ItemCutoutBgSwatchBinding(@NonNull FrameLayout rootView, @NonNull View ringView,
      @NonNull ImageView swatchIv) {
    this.rootView = rootView;
    this.ringView = ringView;
    this.swatchIv = swatchIv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCutoutBgSwatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCutoutBgSwatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout params. Attaching, when asked for, is done below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_cutout_bg_swatch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCutoutBgSwatchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.ringView;
      View ringView = ViewBindings.findChildViewById(rootView, id);
      if (ringView == null) {
        break missingId;
      }

      // Checked after ringView, so when both are absent the error names ringView, the id still
      // held in id at the break.
      id = R.id.swatchIv;
      ImageView swatchIv = ViewBindings.findChildViewById(rootView, id);
      if (swatchIv == null) {
        break missingId;
      }

      // Needs a FrameLayout root, or the cast throws ClassCastException.
      return new ItemCutoutBgSwatchBinding((FrameLayout) rootView, ringView, swatchIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
