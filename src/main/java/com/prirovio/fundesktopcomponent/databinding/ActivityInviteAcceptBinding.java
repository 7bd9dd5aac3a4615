/*
 * Binds the activity_invite_accept layout (ConstraintLayout root): the envelope, the inviter's and the
 * user's avatars (iv_head1, iv_head2), the heart shown once accepted, the title image, the text, the
 * inviter's name and the accept button. bind throws a NullPointerException naming the first id it
 * cannot find.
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

/**
 * Holds nine required child views of activity_invite_accept plus the ConstraintLayout root. The
 * two avatars are typed as the app's CircleImageView, so the layout must declare that class for
 * those ids, not a plain ImageView.
 */
public final class ActivityInviteAcceptBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView acceptTv;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final ImageView envelopeIv;

  @NonNull
  public final ImageView heartIv;

  /**
   * Bound from iv_head1; snake_case ids become camelCase fields, as with ivHead2 and tvName1.
   */
  @NonNull
  public final CircleImageView ivHead1;

  @NonNull
  public final CircleImageView ivHead2;

  @NonNull
  public final TextView text1;

  /**
   * title here is an ImageView, not text.
   */
  @NonNull
  public final ImageView title;

  @NonNull
  public final TextView tvName1;

  /**
   * Private; bind supplies the arguments in alphabetical id order.
   */
  private ActivityInviteAcceptBinding(@NonNull ConstraintLayout rootView, @NonNull TextView acceptTv, @NonNull ImageView backIv, @NonNull ImageView envelopeIv, @NonNull ImageView heartIv, @NonNull CircleImageView ivHead1, @NonNull CircleImageView ivHead2, @NonNull TextView text1, @NonNull ImageView title, @NonNull TextView tvName1) {
    this.rootView = rootView;
    this.acceptTv = acceptTv;
    this.backIv = backIv;
    this.envelopeIv = envelopeIv;
    this.heartIv = heartIv;
    this.ivHead1 = ivHead1;
    this.ivHead2 = ivHead2;
    this.text1 = text1;
    this.title = title;
    this.tvName1 = tvName1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Same root on each call.
    return rootView;
  }

  @NonNull
  public static ActivityInviteAcceptBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root's layout_ attributes are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInviteAcceptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so inflate returns the layout root; the optional attach happens through
    // addView.
    View root = inflater.inflate(R.layout.activity_invite_accept, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInviteAcceptBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup overwrites id first, so a break leaves id naming the view that was missing.
    missingId: {
      id = R.id.acceptTv;
      // Searched among rootView's descendants only; a view of a different class under this id
      // throws ClassCastException on assignment.
      TextView acceptTv = ViewBindings.findChildViewById(rootView, id);
      if (acceptTv == null) {
        break missingId;
      }

      id = R.id.backIv;
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.envelopeIv;
      ImageView envelopeIv = ViewBindings.findChildViewById(rootView, id);
      if (envelopeIv == null) {
        break missingId;
      }

      id = R.id.heartIv;
      ImageView heartIv = ViewBindings.findChildViewById(rootView, id);
      if (heartIv == null) {
        break missingId;
      }

      id = R.id.iv_head1;
      // A view with id iv_head1 that is not a CircleImageView fails here with ClassCastException,
      // not with the missing-view error.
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
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.title;
      ImageView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // tv_name1 is last in alphabetical order, so it is the last view checked.
      id = R.id.tv_name1;
      TextView tvName1 = ViewBindings.findChildViewById(rootView, id);
      if (tvName1 == null) {
        break missingId;
      }

      // All nine views were found; the cast needs a ConstraintLayout root.
      return new ActivityInviteAcceptBinding((ConstraintLayout) rootView, acceptTv, backIv, envelopeIv, heartIv, ivHead1, ivHead2, text1, title, tvName1);
    }
    // Builds the message from the failing id's full resource name, such as package:id/heartIv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
