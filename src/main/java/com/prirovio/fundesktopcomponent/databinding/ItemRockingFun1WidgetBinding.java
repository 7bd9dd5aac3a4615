/*
 * Gives typed access to the item_rocking_fun_1_widget layout: a FrameLayout root, a content
 * FrameLayout and four ImageViews. Both inflate overloads funnel into bind, which resolves the
 * five children by id in a fixed order. The holder exists only when all five are present;
 * otherwise bind throws for the first absent id, so callers never see a partially bound instance.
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

public final class ItemRockingFun1WidgetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flRockingContent;

  @NonNull
  public final ImageView ivBgImg;

  @NonNull
  public final ImageView ivBottomBack;

  @NonNull
  public final ImageView ivBottomFront;

  @NonNull
  public final ImageView ivCharacter;

  private ItemRockingFun1WidgetBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flRockingContent, @NonNull ImageView ivBgImg,
      @NonNull ImageView ivBottomBack, @NonNull ImageView ivBottomFront,
      @NonNull ImageView ivCharacter) {
    this.rootView = rootView;
    this.flRockingContent = flRockingContent;
    this.ivBgImg = ivBgImg;
    this.ivBottomBack = ivBottomBack;
    this.ivBottomFront = ivBottomFront;
    this.ivCharacter = ivCharacter;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRockingFun1WidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root that has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRockingFun1WidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false during inflation, and addView attaches afterwards. Passing attachToParent
    // true with a null parent therefore throws NullPointerException.
    View root = inflater.inflate(R.layout.item_rocking_fun_1_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRockingFun1WidgetBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.fl_rocking_content;
      // fl_rocking_content is checked first, so when several ids are absent it is the one
      // reported.
      FrameLayout flRockingContent = ViewBindings.findChildViewById(rootView, id);
      if (flRockingContent == null) {
        break missingId;
      }

      id = R.id.iv_bg_img;
      // Each typed assignment casts the lookup result, so a view of the wrong class under one of
      // these ids throws ClassCastException rather than breaking out.
      ImageView ivBgImg = ViewBindings.findChildViewById(rootView, id);
      if (ivBgImg == null) {
        break missingId;
      }

      id = R.id.iv_bottom_back;
      ImageView ivBottomBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomBack == null) {
        break missingId;
      }

      id = R.id.iv_bottom_front;
      ImageView ivBottomFront = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomFront == null) {
        break missingId;
      }

      id = R.id.iv_character;
      ImageView ivCharacter = ViewBindings.findChildViewById(rootView, id);
      if (ivCharacter == null) {
        break missingId;
      }

      // Reached only after all five lookups are non-null; the root must itself be a FrameLayout
      // for this cast.
      return new ItemRockingFun1WidgetBinding((FrameLayout) rootView, flRockingContent, ivBgImg,
          ivBottomBack, ivBottomFront, ivCharacter);
    }
    // For example, if iv_bottom_front is the first lookup that returns null, id still holds
    // iv_bottom_front and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
