/*
 * Binds the activity_homepage layout: the tab container frame_layout, the bottom radio group with its
 * four tab buttons, the log-wallpaper tab button and floating entry, and the VIP float bar.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.prirovio.fundesktopcomponent.R;

/**
 * Holds nine required child views and the ConstraintLayout root. The log-wallpaper tab button is
 * typed ImageView, not RadioButton, so it has no checked state of its own, unlike the four
 * RadioButtons.
 */
public final class ActivityHomepageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView buttonLogWallpaper;

  @NonNull
  public final RadioButton buttonMine;

  @NonNull
  public final RadioButton buttonTheme;

  @NonNull
  public final RadioButton buttonWallpapers;

  @NonNull
  public final RadioButton buttonWidgets;

  @NonNull
  public final ConstraintLayout floatLayout;

  /**
   * Bound from the id frame_layout; the snake_case id becomes the camelCase field name.
   */
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView logWallpaperEntryIv;

  @NonNull
  public final RadioGroup radioGroup;

  /**
   * Private; bind is the only caller and passes the views in alphabetical id order.
   */
  private ActivityHomepageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView buttonLogWallpaper,
      @NonNull RadioButton buttonMine,
      @NonNull RadioButton buttonTheme,
      @NonNull RadioButton buttonWallpapers,
      @NonNull RadioButton buttonWidgets,
      @NonNull ConstraintLayout floatLayout,
      @NonNull FrameLayout frameLayout,
      @NonNull ImageView logWallpaperEntryIv,
      @NonNull RadioGroup radioGroup) {
    this.rootView = rootView;
    this.buttonLogWallpaper = buttonLogWallpaper;
    this.buttonMine = buttonMine;
    this.buttonTheme = buttonTheme;
    this.buttonWallpapers = buttonWallpapers;
    this.buttonWidgets = buttonWidgets;
    this.floatLayout = floatLayout;
    this.frameLayout = frameLayout;
    this.logWallpaperEntryIv = logWallpaperEntryIv;
    this.radioGroup = radioGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the stored root; it is never null after bind.
    return rootView;
  }

  @NonNull
  public static ActivityHomepageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the root's layout_ attributes are ignored until some container
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomepageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told never to attach, so it returns this layout's root for bind; attaching, if
    // asked, is done by the addView below.
    View root = inflater.inflate(R.layout.activity_homepage, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; otherwise it throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomepageBinding bind(@NonNull View rootView) {
    // After a break, id still holds the lookup that failed.
    int id;
    missingId: {
      id = R.id.buttonLogWallpaper;
      // Children of rootView are searched, not rootView itself; a view of a different class under
      // this id throws ClassCastException here.
      ImageView buttonLogWallpaper = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogWallpaper == null) {
        break missingId;
      }

      id = R.id.buttonMine;
      RadioButton buttonMine = ViewBindings.findChildViewById(rootView, id);
      if (buttonMine == null) {
        break missingId;
      }

      id = R.id.buttonTheme;
      RadioButton buttonTheme = ViewBindings.findChildViewById(rootView, id);
      if (buttonTheme == null) {
        break missingId;
      }

      id = R.id.buttonWallpapers;
      RadioButton buttonWallpapers = ViewBindings.findChildViewById(rootView, id);
      if (buttonWallpapers == null) {
        break missingId;
      }

      id = R.id.buttonWidgets;
      RadioButton buttonWidgets = ViewBindings.findChildViewById(rootView, id);
      if (buttonWidgets == null) {
        break missingId;
      }

      id = R.id.floatLayout;
      ConstraintLayout floatLayout = ViewBindings.findChildViewById(rootView, id);
      if (floatLayout == null) {
        break missingId;
      }

      // The XML id is frame_layout, so a missing frame yields a message ending in id/frame_layout,
      // not frameLayout.
      id = R.id.frame_layout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.logWallpaperEntryIv;
      ImageView logWallpaperEntryIv = ViewBindings.findChildViewById(rootView, id);
      if (logWallpaperEntryIv == null) {
        break missingId;
      }

      // radioGroup is looked up last only because of alphabetical order; its RadioButtons are
      // fetched independently by their own ids.
      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // Every one of the nine lookups succeeded; the cast requires a ConstraintLayout root.
      return new ActivityHomepageBinding((ConstraintLayout) rootView, buttonLogWallpaper, buttonMine, buttonTheme, buttonWallpapers, buttonWidgets, floatLayout, frameLayout, logWallpaperEntryIv, radioGroup);
    }
    // getResourceName gives the full package:id/name form of the failed id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
