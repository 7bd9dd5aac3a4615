/*
 * Holds direct references to the root ConstraintLayout and fourteen child views of the
 * activity_my_work layout, so callers avoid repeated id lookups. Callers either inflate the layout
 * through one of the inflate methods, which both end in bind, or call bind on a view tree they
 * already have. bind resolves every child in a fixed order and builds an instance only when all
 * fourteen are found. As a result, every public field is non-null for the object's whole life. The
 * fields are final and are set once in the private constructor.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

public final class ActivityMyWorkBinding implements ViewBinding {
  /**
   * The layout's outermost view, kept private and exposed through getRoot; bind casts the passed
   * root to ConstraintLayout, so it is never another type here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final ConstraintLayout barLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ConstraintLayout diyWorkLayout;

  @NonNull
  public final TextView goLookTv;

  /**
   * Field names are camel-cased forms of the layout ids, so R.id.ll_null_data becomes llNullData;
   * the same holds for ll_title and the tv_ and view_ ids below.
   */
  @NonNull
  public final LinearLayout llNullData;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final ConstraintLayout logWorkLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvDiyWork;

  @NonNull
  public final TextView tvEmptyTip;

  @NonNull
  public final TextView tvLogWork;

  @NonNull
  public final View viewDiyWork;

  @NonNull
  public final View viewLogWork;

  /**
   * Private so that instances come only from bind, which has already checked that none of these
   * arguments is null.
   */
  private ActivityMyWorkBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backIv,
      @NonNull ConstraintLayout barLayout, @NonNull ConstraintLayout contentLayout,
      @NonNull ConstraintLayout diyWorkLayout, @NonNull TextView goLookTv,
      @NonNull LinearLayout llNullData, @NonNull LinearLayout llTitle,
      @NonNull ConstraintLayout logWorkLayout, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvDiyWork, @NonNull TextView tvEmptyTip, @NonNull TextView tvLogWork,
      @NonNull View viewDiyWork, @NonNull View viewLogWork) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.barLayout = barLayout;
    this.contentLayout = contentLayout;
    this.diyWorkLayout = diyWorkLayout;
    this.goLookTv = goLookTv;
    this.llNullData = llNullData;
    this.llTitle = llTitle;
    this.logWorkLayout = logWorkLayout;
    this.recyclerView = recyclerView;
    this.tvDiyWork = tvDiyWork;
    this.tvEmptyTip = tvEmptyTip;
    this.tvLogWork = tvLogWork;
    this.viewDiyWork = viewDiyWork;
    this.viewLogWork = viewLogWork;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root instance on every call, typed as ConstraintLayout rather than View so
    // callers need no cast.
    return rootView;
  }

  @NonNull
  public static ActivityMyWorkBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no LayoutParams from a container and is not
    // attached anywhere until the caller does so.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyWorkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so LayoutInflater returns the layout's own root rather than
    // parent, which is what bind needs; a non-null parent still supplies matching LayoutParams.
    View root = inflater.inflate(R.layout.activity_my_work, parent, false);
    // attachToParent true requires a non-null parent, since parent.addView is called directly; the
    // view is added before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyWorkBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed.
    int id;
    missingId: {
      // Each step stores the id before its lookup. Lookups run in this fixed order and stop at the
      // first miss, so only the earliest missing view is reported even if several are absent.
      id = R.id.backIv;
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.barLayout;
      ConstraintLayout barLayout = ViewBindings.findChildViewById(rootView, id);
      if (barLayout == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.diyWorkLayout;
      ConstraintLayout diyWorkLayout = ViewBindings.findChildViewById(rootView, id);
      if (diyWorkLayout == null) {
        break missingId;
      }

      id = R.id.goLookTv;
      TextView goLookTv = ViewBindings.findChildViewById(rootView, id);
      if (goLookTv == null) {
        break missingId;
      }

      id = R.id.ll_null_data;
      LinearLayout llNullData = ViewBindings.findChildViewById(rootView, id);
      if (llNullData == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.logWorkLayout;
      ConstraintLayout logWorkLayout = ViewBindings.findChildViewById(rootView, id);
      if (logWorkLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // findChildViewById is generic and takes its type from this declaration; a view of another
      // class at this id throws ClassCastException instead of reaching the missing-id path.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_diy_work;
      TextView tvDiyWork = ViewBindings.findChildViewById(rootView, id);
      if (tvDiyWork == null) {
        break missingId;
      }

      id = R.id.tv_empty_tip;
      TextView tvEmptyTip = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyTip == null) {
        break missingId;
      }

      id = R.id.tv_log_work;
      TextView tvLogWork = ViewBindings.findChildViewById(rootView, id);
      if (tvLogWork == null) {
        break missingId;
      }

      id = R.id.view_diy_work;
      View viewDiyWork = ViewBindings.findChildViewById(rootView, id);
      if (viewDiyWork == null) {
        break missingId;
      }

      id = R.id.view_log_work;
      View viewLogWork = ViewBindings.findChildViewById(rootView, id);
      if (viewLogWork == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeed; the cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new ActivityMyWorkBinding((ConstraintLayout) rootView, backIv, barLayout, contentLayout,
          diyWorkLayout, goLookTv, llNullData, llTitle, logWorkLayout, recyclerView, tvDiyWork,
          tvEmptyTip, tvLogWork, viewDiyWork, viewLogWork);
    }
    // Example: if tv_empty_tip is absent, the first ten lookups succeed and the eleventh breaks.
    // id then holds R.id.tv_empty_tip, and getResourceName yields the package:id/tv_empty_tip form
    // used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
