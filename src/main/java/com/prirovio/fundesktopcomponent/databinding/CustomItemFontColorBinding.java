/*
 * Settings panel: font colour swatches.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

/**
 * Binds layout custom_item_font_color to the inner LinearLayout that holds the swatches, kept
 * apart from the root.
 */
public final class CustomItemFontColorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout separate from the root, found by ll_font_color, so views added here do not go
   * into the root itself.
   */
  @NonNull
  public final LinearLayout llFontColor;

  private CustomItemFontColorBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llFontColor) {
    this.rootView = rootView;
    this.llFontColor = llFontColor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomItemFontColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomItemFontColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters. The view is added to it separately when
    // attachToParent is true, and a null parent then fails.
    View root = inflater.inflate(R.layout.custom_item_font_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomItemFontColorBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // ll_font_color is the only child searched; if absent, the exception names it.
    missingId: {
      id = R.id.ll_font_color;
      LinearLayout llFontColor = ViewBindings.findChildViewById(rootView, id);
      if (llFontColor == null) {
        break missingId;
      }

      // The root, like the child, must be a LinearLayout, or the cast throws ClassCastException.
      return new CustomItemFontColorBinding((LinearLayout) rootView, llFontColor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
