/*
 * Gives typed access to the item_log_work layout: a ConstraintLayout root plus seven required
 * children, among them a ShapeableImageView and two CircleImageView avatars. Inflating always goes
 * through bind, which resolves the children by id in declaration order. It either returns a fully
 * populated holder or throws for the first id it cannot find, and every field is final, so one
 * instance stays tied to one view tree.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.prirovio.fundesktopcomponent.R;
import com.prirovio.fundesktopcomponent.widget.CircleImageView;

public final class ItemLogWorkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomMask;

  @NonNull
  public final ShapeableImageView imgCover;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final CircleImageView memberAvatar1Iv;

  @NonNull
  public final CircleImageView memberAvatar2Iv;

  @NonNull
  public final TextView tvDesktopTag;

  @NonNull
  public final TextView tvTitle;

  private ItemLogWorkBinding(@NonNull ConstraintLayout rootView, @NonNull View bottomMask,
      @NonNull ShapeableImageView imgCover, @NonNull ImageView ivDelete,
      @NonNull CircleImageView memberAvatar1Iv, @NonNull CircleImageView memberAvatar2Iv,
      @NonNull TextView tvDesktopTag, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bottomMask = bottomMask;
    this.imgCover = imgCover;
    this.ivDelete = ivDelete;
    this.memberAvatar1Iv = memberAvatar1Iv;
    this.memberAvatar2Iv = memberAvatar2Iv;
    this.tvDesktopTag = tvDesktopTag;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLogWorkBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is created detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLogWorkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attachToParent is honoured by the explicit addView. That call
    // dereferences parent, so it throws NullPointerException when attachToParent is true and
    // parent is null.
    View root = inflater.inflate(R.layout.item_log_work, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLogWorkBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.bottom_mask;
      // Typed as plain View, so whatever view carries bottom_mask is accepted without a type
      // check.
      View bottomMask = ViewBindings.findChildViewById(rootView, id);
      if (bottomMask == null) {
        break missingId;
      }

      id = R.id.img_cover;
      // The generic lookup result is cast on assignment, so a view of another type under img_cover
      // throws ClassCastException rather than breaking out.
      ShapeableImageView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.memberAvatar1Iv;
      // The same cast-on-assignment rule applies to both avatar lookups, which must resolve to the
      // app's CircleImageView.
      CircleImageView memberAvatar1Iv = ViewBindings.findChildViewById(rootView, id);
      if (memberAvatar1Iv == null) {
        break missingId;
      }

      id = R.id.memberAvatar2Iv;
      CircleImageView memberAvatar2Iv = ViewBindings.findChildViewById(rootView, id);
      if (memberAvatar2Iv == null) {
        break missingId;
      }

      id = R.id.tv_desktop_tag;
      TextView tvDesktopTag = ViewBindings.findChildViewById(rootView, id);
      if (tvDesktopTag == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Only reached when all seven lookups returned non-null; the root must itself be a
      // ConstraintLayout for this cast to succeed.
      return new ItemLogWorkBinding((ConstraintLayout) rootView, bottomMask, imgCover, ivDelete,
          memberAvatar1Iv, memberAvatar2Iv, tvDesktopTag, tvTitle);
    }
    // Each step overwrites id before its lookup, so if iv_delete is absent the earlier ids are
    // gone and the message names iv_delete.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
