/*
 * Wraps the dialog_friend_invite layout so callers reach its views through typed fields. Both
 * inflate overloads hand the root to bind. bind finds every required view under that root and
 * throws a NullPointerException naming the first id it cannot find. Otherwise it builds one
 * immutable instance holding the root and the eight views.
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

import com.prirovio.fundesktopcomponent.R;
import com.prirovio.fundesktopcomponent.widget.CircleImageView;

public final class DialogFriendInviteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final TextView confirmTv;

  @NonNull
  public final ImageView envelopeIv;

  /**
   * The layout must declare iv_head1 as a CircleImageView or a subclass of it, because bind
   * assigns the lookup result to a variable of that type and the assignment throws a
   * ClassCastException otherwise.
   */
  @NonNull
  public final CircleImageView ivHead1;

  @NonNull
  public final CircleImageView ivHead2;

  /**
   * Despite its name, text1 is an ImageView in this layout.
   */
  @NonNull
  public final ImageView text1;

  @NonNull
  public final TextView tipsTv;

  @NonNull
  public final TextView title;

  private DialogFriendInviteBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeIv,
      @NonNull TextView confirmTv, @NonNull ImageView envelopeIv,
      @NonNull CircleImageView ivHead1, @NonNull CircleImageView ivHead2, @NonNull ImageView text1,
      @NonNull TextView tipsTv, @NonNull TextView title) {
    this.rootView = rootView;
    this.closeIv = closeIv;
    this.confirmTv = confirmTv;
    this.envelopeIv = envelopeIv;
    this.ivHead1 = ivHead1;
    this.ivHead2 = ivHead2;
    this.text1 = text1;
    this.tipsTv = tipsTv;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFriendInviteBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no layout params from a container and is not attached
    // anywhere; the caller must add getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFriendInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here because inflating with attach true would return parent rather
    // than the layout's root, and bind needs that root; addView below attaches instead, so a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_friend_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The success path casts rootView to ConstraintLayout, so it must be this layout's root; the
   * result is never null because every miss ends in the throw.
   */
  @NonNull
  public static DialogFriendInviteBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on the first missing view, keeping its id for the error.
    int id;
    missingId: {
      id = R.id.closeIv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.confirmTv;
      TextView confirmTv = ViewBindings.findChildViewById(rootView, id);
      if (confirmTv == null) {
        break missingId;
      }

      id = R.id.envelopeIv;
      ImageView envelopeIv = ViewBindings.findChildViewById(rootView, id);
      if (envelopeIv == null) {
        break missingId;
      }

      id = R.id.iv_head1;
      CircleImageView ivHead1 = ViewBindings.findChildViewById(rootView, id);
      if (ivHead1 == null) {
        break missingId;
      }

      id = R.id.iv_head2;
      CircleImageView ivHead2 = ViewBindings.findChildViewById(rootView, id);
      if (ivHead2 == null) {
        break missingId;
      }

      id = R.id.text1;
      ImageView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.tipsTv;
      TextView tipsTv = ViewBindings.findChildViewById(rootView, id);
      if (tipsTv == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DialogFriendInviteBinding((ConstraintLayout) rootView, closeIv, confirmTv,
          envelopeIv, ivHead1, ivHead2, text1, tipsTv, title);
    }
    // Example: if closeIv and confirmTv are found but envelopeIv is not, id still holds
    // R.id.envelopeIv, getResourceName turns it into a package:type/entry string, and the five
    // later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
