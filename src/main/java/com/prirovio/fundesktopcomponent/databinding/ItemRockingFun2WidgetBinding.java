/*
 * Gives typed access to the item_rocking_fun_2_widget layout: a FrameLayout root, a content
 * FrameLayout and four ImageViews. The inflate overloads build the tree and bind resolves the five
 * children by id in order. bind returns a complete holder or throws for the first missing id. It
 * shares fl_rocking_content, iv_bg_img and iv_character with ItemRockingFun1WidgetBinding and adds
 * iv_crown and iv_spring.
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

public final class ItemRockingFun2WidgetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flRockingContent;

  @NonNull
  public final ImageView ivBgImg;

  @NonNull
  public final ImageView ivCharacter;

  @NonNull
  public final ImageView ivCrown;

  @NonNull
  public final ImageView ivSpring;

  private ItemRockingFun2WidgetBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flRockingContent, @NonNull ImageView ivBgImg,
      @NonNull ImageView ivCharacter, @NonNull ImageView ivCrown, @NonNull ImageView ivSpring) {
    this.rootView = rootView;
    this.flRockingContent = flRockingContent;
    this.ivBgImg = ivBgImg;
    this.ivCharacter = ivCharacter;
    this.ivCrown = ivCrown;
    this.ivSpring = ivSpring;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRockingFun2WidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is returned detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRockingFun2WidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; the addView below attaches instead and dereferences parent, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_rocking_fun_2_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRockingFun2WidgetBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.fl_rocking_content;
      // Being checked first, fl_rocking_content is the id reported whenever it is absent,
      // regardless of later gaps.
      FrameLayout flRockingContent = ViewBindings.findChildViewById(rootView, id);
      if (flRockingContent == null) {
        break missingId;
      }

      id = R.id.iv_bg_img;
      ImageView ivBgImg = ViewBindings.findChildViewById(rootView, id);
      if (ivBgImg == null) {
        break missingId;
      }

      id = R.id.iv_character;
      ImageView ivCharacter = ViewBindings.findChildViewById(rootView, id);
      if (ivCharacter == null) {
        break missingId;
      }

      id = R.id.iv_crown;
      ImageView ivCrown = ViewBindings.findChildViewById(rootView, id);
      if (ivCrown == null) {
        break missingId;
      }

      id = R.id.iv_spring;
      // Each typed assignment casts the generic result, so a non-ImageView under iv_spring throws
      // ClassCastException here.
      ImageView ivSpring = ViewBindings.findChildViewById(rootView, id);
      if (ivSpring == null) {
        break missingId;
      }

      // Runs only when every lookup succeeded; the root must be a FrameLayout for the cast to
      // succeed.
      return new ItemRockingFun2WidgetBinding((FrameLayout) rootView, flRockingContent, ivBgImg,
          ivCharacter, ivCrown, ivSpring);
    }
    // id is the failed lookup; with iv_crown absent but earlier ids found, the message names
    // iv_crown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
