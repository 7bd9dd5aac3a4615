/*
 * The widgets tab: catalog tabs and the styles of the chosen catalog.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

public final class FragmentWidgitBinding implements ViewBinding {
  /**
   * Root view, a LinearLayout as required by bind's cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both RecyclerViews are final fields filled by the constructor and are non-null after bind.
   */
  @NonNull
  public final RecyclerView rvCatalog;

  @NonNull
  public final RecyclerView rvWidgets;

  private FragmentWidgitBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvCatalog, @NonNull RecyclerView rvWidgets) {
    this.rootView = rootView;
    this.rvCatalog = rvCatalog;
    this.rvWidgets = rvWidgets;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the view unattached.
   */
  @NonNull
  public static FragmentWidgitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWidgitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root take layout params from the parent
    // while inflate still returns the root, which bind requires.
    View root = inflater.inflate(R.layout.fragment_widgit, parent, false);
    if (attachToParent) {
      // Needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWidgitBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // rv_catalog is looked up first, so if both lists are absent the error names rv_catalog.
      id = R.id.rv_catalog;
      RecyclerView rvCatalog = ViewBindings.findChildViewById(rootView, id);
      if (rvCatalog == null) {
        break missingId;
      }

      id = R.id.rv_widgets;
      RecyclerView rvWidgets = ViewBindings.findChildViewById(rootView, id);
      if (rvWidgets == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws a ClassCastException in this cast.
      return new FragmentWidgitBinding((LinearLayout) rootView, rvCatalog, rvWidgets);
    }
    // Resolves the failing id to its full package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
