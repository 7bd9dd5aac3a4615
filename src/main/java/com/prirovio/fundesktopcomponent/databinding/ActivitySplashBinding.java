/*
 * Binds the activity_splash layout: a ConstraintLayout root plus nine children, among them a
 * media3 PlayerView, several ImageViews, a ProgressBar inside a LinearLayout, and a TextView. Both
 * inflate methods funnel into bind, which resolves the nine ids in declaration order. It builds an
 * instance only when all of them are present, so the public final fields are never null. A missing
 * id ends in a NullPointerException naming that resource.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView adImageView;

  @NonNull
  public final ConstraintLayout adLayout;

  /**
   * Typed as androidx.media3.ui.PlayerView, so the view under R.id.adPlayerView must be that class
   * or a subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final PlayerView adPlayerView;

  @NonNull
  public final ImageView closeBtnIv;

  @NonNull
  public final ImageView logoIv;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout progressLayout;

  @NonNull
  public final TextView skipBtnTv;

  @NonNull
  public final ImageView sloganIv;

  /**
   * Called only from bind, after every lookup has succeeded.
   */
  private ActivitySplashBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView adImageView,
      @NonNull ConstraintLayout adLayout, @NonNull PlayerView adPlayerView,
      @NonNull ImageView closeBtnIv, @NonNull ImageView logoIv, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout progressLayout, @NonNull TextView skipBtnTv,
      @NonNull ImageView sloganIv) {
    this.rootView = rootView;
    this.adImageView = adImageView;
    this.adLayout = adLayout;
    this.adPlayerView = adPlayerView;
    this.closeBtnIv = closeBtnIv;
    this.logoIv = logoIv;
    this.progressBar = progressBar;
    this.progressLayout = progressLayout;
    this.skipBtnTv = skipBtnTv;
    this.sloganIv = sloganIv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root has no container LayoutParams until it is attached elsewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root itself rather than parent;
    // when parent is given, it still supplies fitting LayoutParams.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    // When this is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single exit: any failed lookup breaks out with id set to the
    // failing resource, which skips construction.
    missingId: {
      id = R.id.adImageView;
      ImageView adImageView = ViewBindings.findChildViewById(rootView, id);
      if (adImageView == null) {
        break missingId;
      }

      id = R.id.adLayout;
      ConstraintLayout adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.adPlayerView;
      PlayerView adPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (adPlayerView == null) {
        break missingId;
      }

      id = R.id.closeBtnIv;
      ImageView closeBtnIv = ViewBindings.findChildViewById(rootView, id);
      if (closeBtnIv == null) {
        break missingId;
      }

      id = R.id.logoIv;
      ImageView logoIv = ViewBindings.findChildViewById(rootView, id);
      if (logoIv == null) {
        break missingId;
      }

      // Lookups run in field order. For example, if progressBar and sloganIv were both absent, the
      // error names progressBar because it is checked first.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressLayout;
      LinearLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.skipBtnTv;
      TextView skipBtnTv = ViewBindings.findChildViewById(rootView, id);
      if (skipBtnTv == null) {
        break missingId;
      }

      id = R.id.sloganIv;
      ImageView sloganIv = ViewBindings.findChildViewById(rootView, id);
      if (sloganIv == null) {
        break missingId;
      }

      // Reached only when all nine views are found; rootView must be a ConstraintLayout for the
      // cast to succeed.
      return new ActivitySplashBinding((ConstraintLayout) rootView, adImageView, adLayout,
          adPlayerView, closeBtnIv, logoIv, progressBar, progressLayout, skipBtnTv, sloganIv);
    }
    // getResourceName turns the numeric id into its package:type/name form so that the message
    // names the view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
