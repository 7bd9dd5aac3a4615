/*
 * Binds the dialog_log_add_shortcut layout. The inflate overloads create the tree and pass its
 * root to bind. bind looks up the five required views, throws a NullPointerException naming the
 * first absent one, and otherwise wraps the root and views in an immutable holder.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

public final class DialogLogAddShortcutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView confirmTv;

  @NonNull
  public final TextView contentTv;

  /**
   * This is the only image view in this binding; the layout must declare it as an ImageView or a
   * subclass, or the assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final ImageView shortcutPreviewIv;

  @NonNull
  public final TextView skipTv;

  @NonNull
  public final TextView titleTv;

  private DialogLogAddShortcutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView confirmTv, @NonNull TextView contentTv,
      @NonNull ImageView shortcutPreviewIv, @NonNull TextView skipTv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.confirmTv = confirmTv;
    this.contentTv = contentTv;
    this.shortcutPreviewIv = shortcutPreviewIv;
    this.skipTv = skipTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLogAddShortcutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: nothing is attached, so the caller must add
    // getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLogAddShortcutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, because it would then return parent instead of the
    // layout's root; attaching is done by the addView below so that bind always receives the root.
    View root = inflater.inflate(R.layout.dialog_log_add_shortcut, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order: confirmTv, contentTv, shortcutPreviewIv, skipTv, titleTv. If both
   * skipTv and titleTv are absent, the exception names only skipTv.
   */
  @NonNull
  public static DialogLogAddShortcutBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on the first missing view, keeping its id for the error.
    int id;
    missingId: {
      id = R.id.confirmTv;
      TextView confirmTv = ViewBindings.findChildViewById(rootView, id);
      if (confirmTv == null) {
        break missingId;
      }

      id = R.id.contentTv;
      TextView contentTv = ViewBindings.findChildViewById(rootView, id);
      if (contentTv == null) {
        break missingId;
      }

      id = R.id.shortcutPreviewIv;
      ImageView shortcutPreviewIv = ViewBindings.findChildViewById(rootView, id);
      if (shortcutPreviewIv == null) {
        break missingId;
      }

      id = R.id.skipTv;
      TextView skipTv = ViewBindings.findChildViewById(rootView, id);
      if (skipTv == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      return new DialogLogAddShortcutBinding((ConstraintLayout) rootView, confirmTv, contentTv,
          shortcutPreviewIv, skipTv, titleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
