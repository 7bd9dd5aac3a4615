/*
 * Binds the activity_log_wallpaper_create layout: the top video, the back button, the canvas name
 * field with its clear button, the partner list and the create button.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.prirovio.fundesktopcomponent.R;

/**
 * Holds the views of one inflated copy of the layout; the private constructor means instances come
 * only from inflate or bind, where each required view is checked first.
 */
public final class ActivityLogWallpaperCreateBinding implements ViewBinding {
  /**
   * bind casts the given root to ConstraintLayout, so a root of another type fails there with a
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final TextView createBtn;

  @NonNull
  public final EditText etName;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final RecyclerView rvPartners;

  @NonNull
  public final PlayerView topPlayerView;

  private ActivityLogWallpaperCreateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backIv,
      @NonNull TextView createBtn,
      @NonNull EditText etName,
      @NonNull ImageView ivClear,
      @NonNull RecyclerView rvPartners,
      @NonNull PlayerView topPlayerView) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.createBtn = createBtn;
    this.etName = etName;
    this.ivClear = ivClear;
    this.rvPartners = rvPartners;
    this.topPlayerView = topPlayerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogWallpaperCreateBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogWallpaperCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, even when attaching is asked for: a given parent still supplies
    // layout params, and the add is done on the next step.
    View root = inflater.inflate(R.layout.activity_log_wallpaper_create, parent, false);
    // Asking to attach needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a root inflated elsewhere; the ids are looked up below rootView in the order
   * written, and the first one not found ends the search.
   */
  @NonNull
  public static ActivityLogWallpaperCreateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so that after a break it still names the view that was not
      // found.
      id = R.id.backIv;
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.createBtn;
      TextView createBtn = ViewBindings.findChildViewById(rootView, id);
      if (createBtn == null) {
        break missingId;
      }

      id = R.id.etName;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.ivClear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.rvPartners;
      RecyclerView rvPartners = ViewBindings.findChildViewById(rootView, id);
      if (rvPartners == null) {
        break missingId;
      }

      id = R.id.topPlayerView;
      PlayerView topPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (topPlayerView == null) {
        break missingId;
      }

      return new ActivityLogWallpaperCreateBinding((ConstraintLayout) rootView, backIv, createBtn, etName, ivClear, rvPartners, topPlayerView);
    }
    // For example, if ivClear alone is absent, id still holds R.id.ivClear here, so the message
    // ends with a name of the form package:id/ivClear.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
