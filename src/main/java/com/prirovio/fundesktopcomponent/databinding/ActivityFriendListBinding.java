/*
 * Binds the activity_friend_list layout (ConstraintLayout root): the back icon, the title and friend
 * count, the friend list, the bottom button row with its invite button, and the empty layout with its
 * own invite button. bind throws a NullPointerException naming the first id it cannot find.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

/**
 * Each of the eight child views is a required, typed field. The list and the empty layout are
 * bound together, so both must exist in the XML whichever one is visible.
 */
public final class ActivityFriendListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final TextView emptyInviteTv;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final TextView inviteTv;

  @NonNull
  public final LinearLayout layoutButton;

  @NonNull
  public final TextView numTv;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView title;

  /**
   * Private; bind passes the views in the same alphabetical order it looked them up.
   */
  private ActivityFriendListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backIv, @NonNull TextView emptyInviteTv, @NonNull LinearLayout emptyLayout, @NonNull TextView inviteTv, @NonNull LinearLayout layoutButton, @NonNull TextView numTv, @NonNull RecyclerView recyclerView, @NonNull TextView title) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.emptyInviteTv = emptyInviteTv;
    this.emptyLayout = emptyLayout;
    this.inviteTv = inviteTv;
    this.layoutButton = layoutButton;
    this.numTv = numTv;
    this.recyclerView = recyclerView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root on every call; it is the view to display or attach.
    return rootView;
  }

  @NonNull
  public static ActivityFriendListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root's layout_ attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFriendListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is forced to false so inflate returns the layout root; attaching, when asked, is done
    // by addView below.
    View root = inflater.inflate(R.layout.activity_friend_list, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFriendListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The id variable is overwritten before each lookup, so after a break it still names the
      // view that was not found.
      id = R.id.backIv;
      // Searches rootView's children and their descendants, not rootView itself; an id held by two
      // views resolves to the first one found.
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.emptyInviteTv;
      TextView emptyInviteTv = ViewBindings.findChildViewById(rootView, id);
      if (emptyInviteTv == null) {
        break missingId;
      }

      // emptyLayout and emptyInviteTv are separate ids; losing either one fails the whole bind.
      id = R.id.emptyLayout;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.inviteTv;
      TextView inviteTv = ViewBindings.findChildViewById(rootView, id);
      if (inviteTv == null) {
        break missingId;
      }

      id = R.id.layoutButton;
      LinearLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.numTv;
      TextView numTv = ViewBindings.findChildViewById(rootView, id);
      if (numTv == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // title is a TextView in this layout; a differently typed view with this id throws
      // ClassCastException on assignment.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Only reached when no lookup broke out; a root that is not a ConstraintLayout throws
      // ClassCastException on this cast.
      return new ActivityFriendListBinding((ConstraintLayout) rootView, backIv, emptyInviteTv, emptyLayout, inviteTv, layoutButton, numTv, recyclerView, title);
    }
    // Builds a name like package:id/title for the message from the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
