/*
 * Gives typed access to the item_small_title_view layout, whose LinearLayout root doubles as the
 * llItem field. bind looks up only indicator and tv_title by id. The root needs no lookup, so the
 * layout binds as long as the root is a LinearLayout and both ids resolve.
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

public final class ItemSmallTitleViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View indicator;

  @NonNull
  public final LinearLayout llItem;

  @NonNull
  public final TextView tvTitle;

  private ItemSmallTitleViewBinding(@NonNull LinearLayout rootView, @NonNull View indicator,
      @NonNull LinearLayout llItem, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.llItem = llItem;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSmallTitleViewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent yields a detached root without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSmallTitleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left to addView, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_small_title_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSmallTitleViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.indicator;
      // indicator is typed as plain View, so any view class under that id is accepted.
      View indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      // No lookup: llItem is the root itself, so llItem and getRoot() return the same object. A
      // non-LinearLayout root throws ClassCastException here, before tv_title is checked.
      LinearLayout llItem = (LinearLayout) rootView;

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemSmallTitleViewBinding((LinearLayout) rootView, indicator, llItem, tvTitle);
    }
    // Only indicator or tv_title can be named here, since llItem never breaks out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
