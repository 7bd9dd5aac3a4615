/*
 * Gives typed access to the item_log_wallpaper_partner layout: a FrameLayout root and four
 * required child views held in final fields. Both inflate overloads build the tree and pass it to
 * bind. bind looks the children up by id in a fixed order and builds the holder only when every
 * one is found; otherwise it throws, naming the first id that was absent.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

public final class ItemLogWallpaperPartnerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView checkedIv;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivFrame;

  @NonNull
  public final TextView tvName;

  private ItemLogWallpaperPartnerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView checkedIv, @NonNull ImageView ivAvatar, @NonNull ImageView ivFrame,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.checkedIv = checkedIv;
    this.ivAvatar = ivAvatar;
    this.ivFrame = ivFrame;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLogWallpaperPartnerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root comes back detached and gets no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLogWallpaperPartnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the parent only supplies layout params. The addView below
    // does the attaching and needs a non-null parent, so attachToParent true with a null parent
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.item_log_wallpaper_partner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLogWallpaperPartnerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.checkedIv;
      ImageView checkedIv = ViewBindings.findChildViewById(rootView, id);
      if (checkedIv == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivFrame;
      ImageView ivFrame = ViewBindings.findChildViewById(rootView, id);
      if (ivFrame == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the cast throws ClassCastException if the root
      // is not a FrameLayout.
      return new ItemLogWallpaperPartnerBinding((FrameLayout) rootView, checkedIv, ivAvatar,
          ivFrame, tvName);
    }
    // id still holds the lookup that failed; for example, with checkedIv found and ivAvatar
    // absent, the message names ivAvatar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
