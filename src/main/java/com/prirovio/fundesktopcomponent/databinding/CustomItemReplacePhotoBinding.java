/*
 * Settings panel: replace one photo.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

/**
 * Holds the label TextView and the upload LinearLayout of layout custom_item_replace_photo, each
 * resolved once in bind.
 */
public final class CustomItemReplacePhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final LinearLayout llUploadImg;

  /**
   * Gets only non-null views, since bind throws on the first one it cannot find.
   */
  private CustomItemReplacePhotoBinding(@NonNull LinearLayout rootView, @NonNull TextView tvLabel, @NonNull LinearLayout llUploadImg) {
    this.rootView = rootView;
    this.tvLabel = tvLabel;
    this.llUploadImg = llUploadImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomItemReplacePhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomItemReplacePhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps attaching out of inflation; the addView call below does it on
    // request and needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_item_replace_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomItemReplacePhotoBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // tv_label is searched before ll_upload_img, so a layout missing both reports only tv_label.
    missingId: {
      id = R.id.tv_label;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.ll_upload_img;
      LinearLayout llUploadImg = ViewBindings.findChildViewById(rootView, id);
      if (llUploadImg == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new CustomItemReplacePhotoBinding((LinearLayout) rootView, tvLabel, llUploadImg);
    }
    // The full resource name from getResourceName lets the message tell which of the two ids
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
