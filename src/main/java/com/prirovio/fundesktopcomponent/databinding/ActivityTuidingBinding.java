/*
 * Binds the activity_tuiding layout: a LinearLayout root holding the back button, the auto-renew
 * contract text and the cancel button.
 * bind looks each id up in order and throws for the first one it cannot find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

/**
 * Created only by inflate or bind, so backIv, cancelTv and contractTv are always set once an
 * instance exists.
 */
public final class ActivityTuidingBinding implements ViewBinding {
  /**
   * bind casts the given root to LinearLayout; another root type throws a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final TextView cancelTv;

  @NonNull
  public final TextView contractTv;

  /**
   * Parameter order matches the call at the end of bind; the two TextView arguments would still
   * compile if swapped.
   */
  private ActivityTuidingBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIv,
      @NonNull TextView cancelTv, @NonNull TextView contractTv) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.cancelTv = cancelTv;
    this.contractTv = contractTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTuidingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTuidingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here; when attachToParent is true the root is added by hand on the next
    // line, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_tuiding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTuidingBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run backIv, cancelTv, contractTv; the first null breaks out with id still set to
    // that view's id.
    missingId: {
      id = R.id.backIv;
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.cancelTv;
      TextView cancelTv = ViewBindings.findChildViewById(rootView, id);
      if (cancelTv == null) {
        break missingId;
      }

      id = R.id.contractTv;
      TextView contractTv = ViewBindings.findChildViewById(rootView, id);
      if (contractTv == null) {
        break missingId;
      }

      return new ActivityTuidingBinding((LinearLayout) rootView, backIv, cancelTv, contractTv);
    }
    // For example, if only contractTv is absent, the message names it in the form
    // package:id/contractTv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
