/*
 * Settings panel: the widget's text.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

/**
 * Wraps layout custom_item_copy and its EditText, resolved once in bind so text can be read or set
 * through the field.
 */
public final class CustomItemCopyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etCopy;

  private CustomItemCopyBinding(@NonNull LinearLayout rootView, @NonNull EditText etCopy) {
    this.rootView = rootView;
    this.etCopy = etCopy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomItemCopyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so nothing is attached and no container layout parameters are
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomItemCopyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. The addView below runs only for attachToParent true, and it
    // throws on a null parent.
    View root = inflater.inflate(R.layout.custom_item_copy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomItemCopyBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // et_copy is searched once; if it is missing, id keeps R.id.et_copy and the exception reports
    // it.
    missingId: {
      id = R.id.et_copy;
      EditText etCopy = ViewBindings.findChildViewById(rootView, id);
      if (etCopy == null) {
        break missingId;
      }

      // Requires a LinearLayout root, or this cast throws ClassCastException.
      return new CustomItemCopyBinding((LinearLayout) rootView, etCopy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
