/*
 * Settings panel: tap sound on or off.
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
 * Binds layout custom_item_click_audio to its SwitchCompat, looked up once in bind.
 */
public final class CustomItemClickAudioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Final and non-null once built; callers read and set the switch state through this field
   * directly.
   */
  @NonNull
  public final SwitchCompat switchClickAudio;

  private CustomItemClickAudioBinding(@NonNull LinearLayout rootView, @NonNull SwitchCompat switchClickAudio) {
    this.rootView = rootView;
    this.switchClickAudio = switchClickAudio;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomItemClickAudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomItemClickAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater only uses the parent for layout parameters.
    // attachToParent then decides whether addView runs, and addView needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_item_click_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomItemClickAudioBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // switch_click_audio is the only required child, so any missing-view error names it.
    missingId: {
      id = R.id.switch_click_audio;
      SwitchCompat switchClickAudio = ViewBindings.findChildViewById(rootView, id);
      if (switchClickAudio == null) {
        break missingId;
      }

      // The root cast succeeds only for a LinearLayout and otherwise throws ClassCastException.
      return new CustomItemClickAudioBinding((LinearLayout) rootView, switchClickAudio);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
