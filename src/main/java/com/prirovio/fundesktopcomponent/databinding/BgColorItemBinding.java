/*
 * One colour entry of the background choices with its check mark.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

/**
 * Caches the card and check-mark views of layout bg_color_item after a single lookup. The private
 * constructor means instances come only from bind or one of the inflate methods.
 */
public final class BgColorItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cardViewColor;

  @NonNull
  public final ImageView ivChecked;

  private BgColorItemBinding(@NonNull FrameLayout rootView, @NonNull CardView cardViewColor, @NonNull ImageView ivChecked) {
    this.rootView = rootView;
    this.cardViewColor = cardViewColor;
    this.ivChecked = ivChecked;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BgColorItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BgColorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false yields parent-derived layout parameters without
    // adding the view. The addView call below needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.bg_color_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BgColorItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // card_view_color is checked before iv_checked, so when both are absent the error names
    // card_view_color.
    missingId: {
      id = R.id.card_view_color;
      CardView cardViewColor = ViewBindings.findChildViewById(rootView, id);
      if (cardViewColor == null) {
        break missingId;
      }

      id = R.id.iv_checked;
      ImageView ivChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivChecked == null) {
        break missingId;
      }

      // Only a FrameLayout root succeeds here; any other root type throws ClassCastException.
      return new BgColorItemBinding((FrameLayout) rootView, cardViewColor, ivChecked);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
