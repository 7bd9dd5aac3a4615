/*
 * Settings panel: the chosen photos strip and its count.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

/**
 * Binds layout custom_item_select_photo to its count TextView and its RecyclerView, both looked up
 * once in bind.
 */
public final class CustomItemSelectPhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Text view for the count, kept separate from the list so it can be updated without touching the
   * RecyclerView.
   */
  @NonNull
  public final TextView tvCount;

  @NonNull
  public final RecyclerView rvBackground;

  /**
   * Receives views bind has checked, so neither field is ever null.
   */
  private CustomItemSelectPhotoBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCount, @NonNull RecyclerView rvBackground) {
    this.rootView = rootView;
    this.tvCount = tvCount;
    this.rvBackground = rvBackground;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomItemSelectPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomItemSelectPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout parameters only. attachToParent then decides whether addView
    // runs, and addView fails on a null parent.
    View root = inflater.inflate(R.layout.custom_item_select_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomItemSelectPhotoBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // tv_count is checked before rv_background. For example, with tv_count present but
    // rv_background absent, id ends at R.id.rv_background and the message names it.
    missingId: {
      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.rv_background;
      RecyclerView rvBackground = ViewBindings.findChildViewById(rootView, id);
      if (rvBackground == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new CustomItemSelectPhotoBinding((LinearLayout) rootView, tvCount, rvBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
