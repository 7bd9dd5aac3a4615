/*
 * Settings panel: transparent background switch.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

/**
 * Binds custom_item_transparent_bg, whose only required child is a SwitchCompat. getRoot yields
 * the outer LinearLayout.
 */
public final class CustomItemTransparentBgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The toggle that callers read or listen to. It is typed as SwitchCompat, so the view with this
   * id must be that class or a subclass, or the assignment in bind fails with a
   * ClassCastException.
   */
  @NonNull
  public final SwitchCompat switchTransparent;

  private CustomItemTransparentBgBinding(@NonNull LinearLayout rootView, @NonNull SwitchCompat switchTransparent) {
    this.rootView = rootView;
    this.switchTransparent = switchTransparent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomItemTransparentBgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomItemTransparentBgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so attachment is decided only by attachToParent below. A true
    // flag with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.custom_item_transparent_bg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomItemTransparentBgBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // id is set before the lookup so that, after a break, the exception below can name the view
      // that was not found.
      id = R.id.switch_transparent;
      SwitchCompat switchTransparent = ViewBindings.findChildViewById(rootView, id);
      if (switchTransparent == null) {
        break missingId;
      }

      return new CustomItemTransparentBgBinding((LinearLayout) rootView, switchTransparent);
    }
    // Resources.getResourceName throws Resources.NotFoundException if the id is unknown to the
    // resources, instead of the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
