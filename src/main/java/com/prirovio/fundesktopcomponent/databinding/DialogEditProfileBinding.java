/*
 * Binds the dialog_edit_profile layout, whose root is a LinearLayout, to six typed child views: an
 * ImageView, an EditText and four TextViews. inflate creates the view tree and passes its root to
 * bind. bind checks all six ids in order and builds the object only if each is found; otherwise it
 * throws a NullPointerException naming the first missing id.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

public final class DialogEditProfileBinding implements ViewBinding {
  /**
   * The root is a LinearLayout here, unlike the ConstraintLayout roots of the other bindings, so
   * getRoot returns LinearLayout and bind casts to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView albumTv;

  @NonNull
  public final ImageView avatarIv;

  @NonNull
  public final TextView cancelTv;

  /**
   * Held as EditText so callers can read and set its text directly; the view at R.id.nickNameEt
   * must be an EditText, or bind throws ClassCastException.
   */
  @NonNull
  public final EditText nickNameEt;

  @NonNull
  public final TextView saveTv;

  @NonNull
  public final TextView takePhotoTv;

  private DialogEditProfileBinding(@NonNull LinearLayout rootView, @NonNull TextView albumTv,
      @NonNull ImageView avatarIv, @NonNull TextView cancelTv, @NonNull EditText nickNameEt,
      @NonNull TextView saveTv, @NonNull TextView takePhotoTv) {
    this.rootView = rootView;
    this.albumTv = albumTv;
    this.avatarIv = avatarIv;
    this.cancelTv = cancelTv;
    this.nickNameEt = nickNameEt;
    this.saveTv = saveTv;
    this.takePhotoTv = takePhotoTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so the returned view is the layout's own LinearLayout root,
    // which bind casts.
    View root = inflater.inflate(R.layout.dialog_edit_profile, parent, false);
    // Requires a non-null parent when true, and adds the view before bind checks its children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditProfileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each id is set before its lookup so that a break leaves the failing id available for the
      // error message.
      id = R.id.albumTv;
      TextView albumTv = ViewBindings.findChildViewById(rootView, id);
      if (albumTv == null) {
        break missingId;
      }

      id = R.id.avatarIv;
      ImageView avatarIv = ViewBindings.findChildViewById(rootView, id);
      if (avatarIv == null) {
        break missingId;
      }

      id = R.id.cancelTv;
      TextView cancelTv = ViewBindings.findChildViewById(rootView, id);
      if (cancelTv == null) {
        break missingId;
      }

      id = R.id.nickNameEt;
      EditText nickNameEt = ViewBindings.findChildViewById(rootView, id);
      if (nickNameEt == null) {
        break missingId;
      }

      id = R.id.saveTv;
      TextView saveTv = ViewBindings.findChildViewById(rootView, id);
      if (saveTv == null) {
        break missingId;
      }

      id = R.id.takePhotoTv;
      TextView takePhotoTv = ViewBindings.findChildViewById(rootView, id);
      if (takePhotoTv == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if bind is given a view tree with a
      // different root type.
      return new DialogEditProfileBinding((LinearLayout) rootView, albumTv, avatarIv, cancelTv,
          nickNameEt, saveTv, takePhotoTv);
    }
    // Example: if saveTv is missing, albumTv through nickNameEt are found, the fifth lookup
    // breaks, and the message names the saveTv resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
