/*
 * Settings panel: background choices (default, album, photos, colours).
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

/**
 * Binds layout custom_item_bg_color, whose one required child is the RecyclerView holding the
 * background entries.
 */
public final class CustomItemBgColorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Set only through bind after a non-null lookup, so adapters can be attached to it without a
   * null check.
   */
  @NonNull
  public final RecyclerView rvBgColor;

  private CustomItemBgColorBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvBgColor) {
    this.rootView = rootView;
    this.rvBgColor = rvBgColor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomItemBgColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomItemBgColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false in this call, so inflation never attaches by itself;
    // parent.addView below does it only when attachToParent is true, and it fails if parent is
    // null.
    View root = inflater.inflate(R.layout.custom_item_bg_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomItemBgColorBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // With a single required view, any failure here is reported as rv_bg_color.
    missingId: {
      id = R.id.rv_bg_color;
      RecyclerView rvBgColor = ViewBindings.findChildViewById(rootView, id);
      if (rvBgColor == null) {
        break missingId;
      }

      // Succeeds only for a LinearLayout root, since any other type throws ClassCastException on
      // this cast.
      return new CustomItemBgColorBinding((LinearLayout) rootView, rvBgColor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
