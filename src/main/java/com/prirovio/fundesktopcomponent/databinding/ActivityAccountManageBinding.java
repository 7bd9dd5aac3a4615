/*
 * Binds the activity_account_manage layout: a LinearLayout root holding the back button, the
 * signed-in mobile, the code field with its send button and the delete button.
 * bind looks each id up in order and throws for the first one it cannot find.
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

/**
 * Created only through bind or inflate, it keeps typed, non-null references to the layout's five
 * views, so callers read fields instead of searching the view tree each time.
 */
public final class ActivityAccountManageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final EditText codeEt;

  @NonNull
  public final TextView deleteTv;

  @NonNull
  public final TextView getCodeTv;

  @NonNull
  public final TextView mobileTv;

  /**
   * Private: every instance comes from bind, which has already found each view.
   */
  private ActivityAccountManageBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIv,
      @NonNull EditText codeEt, @NonNull TextView deleteTv, @NonNull TextView getCodeTv,
      @NonNull TextView mobileTv) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.codeEt = codeEt;
    this.deleteTv = deleteTv;
    this.getCodeTv = getCodeTv;
    this.mobileTv = mobileTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountManageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_ attributes have no container to resolve against
    // and the view stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here and is done by hand below, because inflate with attach set to
    // true returns the parent instead of the layout root that bind needs.
    View root = inflater.inflate(R.layout.activity_account_manage, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountManageBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in alphabetical order of id name, so when several views are missing the message
    // names the alphabetically first one, not the first in the layout.
    missingId: {
      id = R.id.backIv;
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.codeEt;
      EditText codeEt = ViewBindings.findChildViewById(rootView, id);
      if (codeEt == null) {
        break missingId;
      }

      id = R.id.deleteTv;
      TextView deleteTv = ViewBindings.findChildViewById(rootView, id);
      if (deleteTv == null) {
        break missingId;
      }

      id = R.id.getCodeTv;
      TextView getCodeTv = ViewBindings.findChildViewById(rootView, id);
      if (getCodeTv == null) {
        break missingId;
      }

      id = R.id.mobileTv;
      TextView mobileTv = ViewBindings.findChildViewById(rootView, id);
      if (mobileTv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityAccountManageBinding((LinearLayout) rootView, backIv, codeEt, deleteTv,
          getCodeTv, mobileTv);
    }
    // The int id becomes a name such as package:id/codeEt for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
