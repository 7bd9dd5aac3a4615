/*
 * Binds one cell of the feedback attachment grid (item_feedback_photo): the picked photo or video frame,
 * its delete button, and the add cell shown in place of a photo at position 0.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

public final class ItemFeedbackPhotoBinding implements ViewBinding {
  /**
   * Root view. bind's cast requires a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The four ImageViews are final and assigned once, so each is non-null after bind.
   */
  @NonNull
  public final ImageView addIv;

  @NonNull
  public final ImageView deleteIv;

  @NonNull
  public final ImageView photoIv;

  @NonNull
  public final ImageView videoIv;

  private ItemFeedbackPhotoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView addIv,
      @NonNull ImageView deleteIv, @NonNull ImageView photoIv, @NonNull ImageView videoIv) {
    this.rootView = rootView;
    this.addIv = addIv;
    this.deleteIv = deleteIv;
    this.photoIv = photoIv;
    this.videoIv = videoIv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the view detached.
   */
  @NonNull
  public static ItemFeedbackPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedbackPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept at attachToRoot false so the return value is the cell's root, which bind casts.
    // Attaching is done afterwards, and only on request.
    View root = inflater.inflate(R.layout.item_feedback_photo, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedbackPhotoBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up. The break leaves it at the missing view's id for the message
    // below.
    int id;
    missingId: {
      // The order is add, delete, photo, video. With deleteIv and videoIv both missing, only
      // deleteIv is reported.
      id = R.id.addIv;
      ImageView addIv = ViewBindings.findChildViewById(rootView, id);
      if (addIv == null) {
        break missingId;
      }

      id = R.id.deleteIv;
      ImageView deleteIv = ViewBindings.findChildViewById(rootView, id);
      if (deleteIv == null) {
        break missingId;
      }

      id = R.id.photoIv;
      ImageView photoIv = ViewBindings.findChildViewById(rootView, id);
      if (photoIv == null) {
        break missingId;
      }

      id = R.id.videoIv;
      ImageView videoIv = ViewBindings.findChildViewById(rootView, id);
      if (videoIv == null) {
        break missingId;
      }

      // Only reached when all four views were found.
      return new ItemFeedbackPhotoBinding((ConstraintLayout) rootView, addIv, deleteIv, photoIv,
          videoIv);
    }
    // getResourceName gives the package:id/name form, for example ending in id/addIv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
