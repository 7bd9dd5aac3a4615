/*
 * Preview of anniversary style 1: background, event name and date, day count.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

public final class ItemAnniversary01WidgetBinding implements ViewBinding {
  /**
   * Root view. bind casts it to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The five view fields are final and set once by the private constructor, so none is null after
   * bind.
   */
  @NonNull
  public final ImageView ivBgImg;

  @NonNull
  public final TextView tvEventName;

  @NonNull
  public final TextView tvEventDate;

  @NonNull
  public final TextView tvDayCount;

  @NonNull
  public final TextView tvDay;

  private ItemAnniversary01WidgetBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBgImg, @NonNull TextView tvEventName, @NonNull TextView tvEventDate, @NonNull TextView tvDayCount, @NonNull TextView tvDay) {
    this.rootView = rootView;
    this.ivBgImg = ivBgImg;
    this.tvEventName = tvEventName;
    this.tvEventDate = tvEventDate;
    this.tvDayCount = tvDayCount;
    this.tvDay = tvDay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflating with a null parent and no attaching.
   */
  @NonNull
  public static ItemAnniversary01WidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAnniversary01WidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps inflate's return value as the layout root. If a parent is given, it
    // only supplies layout params.
    View root = inflater.inflate(R.layout.item_anniversary_01_widget, parent, false);
    if (attachToParent) {
      // Requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAnniversary01WidgetBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // Lookups stop at the first absent view. For example, with tv_event_date and tv_day both
      // missing, only tv_event_date is reported and tv_day is never searched.
      id = R.id.iv_bg_img;
      // findChildViewById looks among rootView's descendants, not at rootView itself.
      ImageView ivBgImg = ViewBindings.findChildViewById(rootView, id);
      if (ivBgImg == null) {
        break missingId;
      }

      id = R.id.tv_event_name;
      TextView tvEventName = ViewBindings.findChildViewById(rootView, id);
      if (tvEventName == null) {
        break missingId;
      }

      id = R.id.tv_event_date;
      TextView tvEventDate = ViewBindings.findChildViewById(rootView, id);
      if (tvEventDate == null) {
        break missingId;
      }

      id = R.id.tv_day_count;
      TextView tvDayCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDayCount == null) {
        break missingId;
      }

      id = R.id.tv_day;
      TextView tvDay = ViewBindings.findChildViewById(rootView, id);
      if (tvDay == null) {
        break missingId;
      }

      // Reached only once all five lookups succeed. A root that is not a FrameLayout throws a
      // ClassCastException in this cast.
      return new ItemAnniversary01WidgetBinding((FrameLayout) rootView, ivBgImg, tvEventName, tvEventDate, tvDayCount, tvDay);
    }
    // The reported name is the id last assigned before the break, in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
