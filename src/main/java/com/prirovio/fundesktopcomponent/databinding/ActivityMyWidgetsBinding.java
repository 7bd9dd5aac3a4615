/*
 * My widgets: the saved widgets list, or the empty note.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;
import com.prirovio.fundesktopcomponent.widget.CustomToolBar;

/**
 * Instances come only from inflate or bind, so every field below holds a view that bind found.
 */
public final class ActivityMyWidgetsBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so a layout with another root type fails with a
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomToolBar toolbar;

  @NonNull
  public final RecyclerView rvMyWidgets;

  @NonNull
  public final TextView tvEmpty;

  private ActivityMyWidgetsBinding(@NonNull LinearLayout rootView, @NonNull CustomToolBar toolbar, @NonNull RecyclerView rvMyWidgets, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.rvMyWidgets = rvMyWidgets;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyWidgetsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without container layout params and left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyWidgetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true the root is added by hand next,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_my_widgets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyWidgetsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // toolbar, rv_my_widgets and tv_empty are checked in this order, so when more than one is
      // absent the message names the earliest.
      id = R.id.toolbar;
      CustomToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.rv_my_widgets;
      RecyclerView rvMyWidgets = ViewBindings.findChildViewById(rootView, id);
      if (rvMyWidgets == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // Reached only after all three lookups found a view.
      return new ActivityMyWidgetsBinding((LinearLayout) rootView, toolbar, rvMyWidgets, tvEmpty);
    }
    // For example, with tv_empty absent, id holds R.id.tv_empty and the message ends with a name
    // of the form package:id/tv_empty.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
