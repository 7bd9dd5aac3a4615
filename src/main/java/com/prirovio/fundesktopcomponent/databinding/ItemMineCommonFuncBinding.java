/*
 * Binds one entry of the mine tab's common-function row (item_mine_common_func): its label, whose top
 * drawable is the entry's icon.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

public final class ItemMineCommonFuncBinding implements ViewBinding {
  /**
   * Root view, cast to ConstraintLayout by bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Final and non-null once bind returns.
   */
  @NonNull
  public final TextView tvFunc;

  private ItemMineCommonFuncBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvFunc) {
    this.rootView = rootView;
    this.tvFunc = tvFunc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and attaches nothing.
   */
  @NonNull
  public static ItemMineCommonFuncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMineCommonFuncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the item's root. Attaching is handled
    // separately below.
    View root = inflater.inflate(R.layout.item_mine_common_func, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMineCommonFuncBinding bind(@NonNull View rootView) {
    // Holds the id being searched so the code after the block can report it.
    int id;
    missingId: {
      id = R.id.tv_func;
      TextView tvFunc = ViewBindings.findChildViewById(rootView, id);
      if (tvFunc == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws a ClassCastException here.
      return new ItemMineCommonFuncBinding((ConstraintLayout) rootView, tvFunc);
    }
    // The message carries the full package:id/tv_func name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
