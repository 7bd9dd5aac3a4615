/*
 * Binds the activity_invite_friend layout (ConstraintLayout root): the back icon and the two actions,
 * share the invite link and copy the invite code. bind throws a NullPointerException naming the
 * first id it cannot find.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

/**
 * Three required child views plus the ConstraintLayout root. The two actions are bound as
 * LinearLayouts, so callers get the whole row, not its inner icon or text.
 */
public final class ActivityInviteFriendBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final LinearLayout copyInviteCodeLayout;

  @NonNull
  public final LinearLayout shareInviteLinkLayout;

  /**
   * Private; bind is the sole caller.
   */
  private ActivityInviteFriendBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backIv, @NonNull LinearLayout copyInviteCodeLayout, @NonNull LinearLayout shareInviteLinkLayout) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.copyInviteCodeLayout = copyInviteCodeLayout;
    this.shareInviteLinkLayout = shareInviteLinkLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInviteFriendBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching: the root's layout_ attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInviteFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches inside inflate, so the returned view is the layout root; attaching is done
    // below when asked.
    View root = inflater.inflate(R.layout.activity_invite_friend, parent, false);
    if (attachToParent) {
      // parent must be non-null here, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInviteFriendBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Leaving the block early skips the return and falls through to the exception.
    missingId: {
      id = R.id.backIv;
      // Only rootView's descendants are searched; a view of another class under this id throws
      // ClassCastException.
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.copyInviteCodeLayout;
      LinearLayout copyInviteCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (copyInviteCodeLayout == null) {
        break missingId;
      }

      // shareInviteLinkLayout is checked last purely because of alphabetical id order.
      id = R.id.shareInviteLinkLayout;
      LinearLayout shareInviteLinkLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareInviteLinkLayout == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout.
      return new ActivityInviteFriendBinding((ConstraintLayout) rootView, backIv, copyInviteCodeLayout, shareInviteLinkLayout);
    }
    // id still holds the lookup that failed, and getResourceName turns it into package:id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
