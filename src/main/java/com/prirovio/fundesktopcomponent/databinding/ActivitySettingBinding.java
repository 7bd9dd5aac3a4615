/*
 * Binds the activity_setting layout: a ConstraintLayout root with the back button, the version row and its
 * version text, the account rows (account management, renewal management, logout) with their dividers and
 * the legal-page rows. bind looks each id up in order and throws for the first one it cannot find.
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

/**
 * Instances exist only after bind has found all fifteen child views, so no field is null once
 * built.
 */
public final class ActivitySettingBinding implements ViewBinding {
  /**
   * Comes from the view passed to bind, cast to ConstraintLayout; another root type fails there
   * with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView accountManageTv;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final TextView beianTv;

  /**
   * Typed as plain View, so any view class with this id binds; line2 and memberAgreementLine are
   * the same.
   */
  @NonNull
  public final View line;

  @NonNull
  public final View line2;

  @NonNull
  public final TextView loginOutTv;

  @NonNull
  public final View memberAgreementLine;

  @NonNull
  public final TextView memberAgreementTv;

  @NonNull
  public final TextView personalInfoTv;

  @NonNull
  public final TextView privacyXieyiTv;

  @NonNull
  public final TextView thirdShareListTv;

  @NonNull
  public final TextView userXieyiTv;

  /**
   * A nested ConstraintLayout found by id, separate from the root; versionNameTv is looked up on
   * its own and is not read from inside it.
   */
  @NonNull
  public final ConstraintLayout versionLayout;

  @NonNull
  public final TextView versionNameTv;

  @NonNull
  public final TextView xufeiManageTv;

  /**
   * Parameters follow the alphabetical order of the field names, and the call at the end of bind
   * passes them in that same order; with so many TextView parameters, a swap would still compile
   * but put views in the wrong fields.
   */
  private ActivitySettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView accountManageTv, @NonNull ImageView backIv, @NonNull TextView beianTv,
      @NonNull View line, @NonNull View line2, @NonNull TextView loginOutTv,
      @NonNull View memberAgreementLine, @NonNull TextView memberAgreementTv,
      @NonNull TextView personalInfoTv, @NonNull TextView privacyXieyiTv,
      @NonNull TextView thirdShareListTv, @NonNull TextView userXieyiTv,
      @NonNull ConstraintLayout versionLayout, @NonNull TextView versionNameTv,
      @NonNull TextView xufeiManageTv) {
    this.rootView = rootView;
    this.accountManageTv = accountManageTv;
    this.backIv = backIv;
    this.beianTv = beianTv;
    this.line = line;
    this.line2 = line2;
    this.loginOutTv = loginOutTv;
    this.memberAgreementLine = memberAgreementLine;
    this.memberAgreementTv = memberAgreementTv;
    this.personalInfoTv = personalInfoTv;
    this.privacyXieyiTv = privacyXieyiTv;
    this.thirdShareListTv = thirdShareListTv;
    this.userXieyiTv = userXieyiTv;
    this.versionLayout = versionLayout;
    this.versionNameTv = versionNameTv;
    this.xufeiManageTv = xufeiManageTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root carries no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never lets the inflater attach; a given parent only supplies layout params here.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    // Attaching is done by hand, so it needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches below rootView for fifteen ids in the same order as the constructor parameters and
   * stops at the first one not found.
   */
  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id on the missing view; views found
    // before it are dropped.
    missingId: {
      id = R.id.accountManageTv;
      TextView accountManageTv = ViewBindings.findChildViewById(rootView, id);
      if (accountManageTv == null) {
        break missingId;
      }

      id = R.id.backIv;
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      // For example, if beianTv is missing, accountManageTv and backIv are found first, the break
      // happens here, and the message names beianTv even when later views are missing too.
      id = R.id.beianTv;
      TextView beianTv = ViewBindings.findChildViewById(rootView, id);
      if (beianTv == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.loginOutTv;
      TextView loginOutTv = ViewBindings.findChildViewById(rootView, id);
      if (loginOutTv == null) {
        break missingId;
      }

      id = R.id.memberAgreementLine;
      View memberAgreementLine = ViewBindings.findChildViewById(rootView, id);
      if (memberAgreementLine == null) {
        break missingId;
      }

      id = R.id.memberAgreementTv;
      TextView memberAgreementTv = ViewBindings.findChildViewById(rootView, id);
      if (memberAgreementTv == null) {
        break missingId;
      }

      id = R.id.personalInfoTv;
      TextView personalInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (personalInfoTv == null) {
        break missingId;
      }

      id = R.id.privacyXieyiTv;
      TextView privacyXieyiTv = ViewBindings.findChildViewById(rootView, id);
      if (privacyXieyiTv == null) {
        break missingId;
      }

      id = R.id.thirdShareListTv;
      TextView thirdShareListTv = ViewBindings.findChildViewById(rootView, id);
      if (thirdShareListTv == null) {
        break missingId;
      }

      id = R.id.userXieyiTv;
      TextView userXieyiTv = ViewBindings.findChildViewById(rootView, id);
      if (userXieyiTv == null) {
        break missingId;
      }

      id = R.id.versionLayout;
      ConstraintLayout versionLayout = ViewBindings.findChildViewById(rootView, id);
      if (versionLayout == null) {
        break missingId;
      }

      id = R.id.versionNameTv;
      TextView versionNameTv = ViewBindings.findChildViewById(rootView, id);
      if (versionNameTv == null) {
        break missingId;
      }

      // The last check; its absence is reported only when every earlier view was found.
      id = R.id.xufeiManageTv;
      TextView xufeiManageTv = ViewBindings.findChildViewById(rootView, id);
      if (xufeiManageTv == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned a view.
      return new ActivitySettingBinding((ConstraintLayout) rootView, accountManageTv, backIv,
          beianTv, line, line2, loginOutTv, memberAgreementLine, memberAgreementTv, personalInfoTv,
          privacyXieyiTv, thirdShareListTv, userXieyiTv, versionLayout, versionNameTv,
          xufeiManageTv);
    }
    // getResourceName turns the int id into a name of the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
