/*
 * Settings panel: event date and whether the day itself counts.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

/**
 * Holds the date TextView and the CheckBox of layout custom_item_event_date, both resolved once in
 * bind.
 */
public final class CustomItemEventDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final CheckBox cbContentDay;

  /**
   * Takes only views bind has confirmed non-null, so both public fields are always set.
   */
  private CustomItemEventDateBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDate, @NonNull CheckBox cbContentDay) {
    this.rootView = rootView;
    this.tvDate = tvDate;
    this.cbContentDay = cbContentDay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomItemEventDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomItemEventDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent shapes only the layout parameters, and addView
    // afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_item_event_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomItemEventDateBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // tv_date is checked before cb_content_day. If tv_date is absent, the block is left with id at
    // R.id.tv_date and the checkbox is never searched.
    missingId: {
      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.cb_content_day;
      CheckBox cbContentDay = ViewBindings.findChildViewById(rootView, id);
      if (cbContentDay == null) {
        break missingId;
      }

      // Only a LinearLayout root is accepted; any other type throws ClassCastException here.
      return new CustomItemEventDateBinding((LinearLayout) rootView, tvDate, cbContentDay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
