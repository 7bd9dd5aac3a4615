/*
 * One saved widget: its name and whether it is on the desktop.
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
 * Holds the two text views of one item_my_widgets row; the constructor is private, so instances
 * only come from bind, and each final field keeps the view that bind found.
 */
public final class ItemMyWidgetsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvWidgetName;

  @NonNull
  public final TextView tvWidgetState;

  private ItemMyWidgetsBinding(@NonNull LinearLayout rootView, @NonNull TextView tvWidgetName, @NonNull TextView tvWidgetState) {
    this.rootView = rootView;
    this.tvWidgetName = tvWidgetName;
    this.tvWidgetState = tvWidgetState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout that bind was given, the view a list or parent must add.
    return rootView;
  }

  @NonNull
  public static ItemMyWidgetsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater ignores the layout_ attributes on the root element of
    // item_my_widgets.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMyWidgetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent only supplies layout params, then adds the
    // view by hand below; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_my_widgets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyWidgetsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.tv_widget_name;
      // findChildViewById searches the children of rootView, so a root that is not a ViewGroup
      // yields null here and the bind fails on this first id.
      TextView tvWidgetName = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetName == null) {
        break missingId;
      }

      id = R.id.tv_widget_state;
      TextView tvWidgetState = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetState == null) {
        break missingId;
      }

      // The cast runs only after both lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException, not the missing-id error.
      return new ItemMyWidgetsBinding((LinearLayout) rootView, tvWidgetName, tvWidgetState);
    }
    // id still holds the failed lookup, so getResourceName can give its full package:id/name text
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
