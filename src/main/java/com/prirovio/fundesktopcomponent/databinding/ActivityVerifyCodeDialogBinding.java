/*
 * Binds activity_verify_code_dialog, the SMS code login shown as a dialog: the same views as
 * activity_verify_code. bind throws a NullPointerException naming the first missing id.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

/**
 * Instances exist only through inflate or bind; every field then refers to a view found under the
 * dialog layout's root.
 */
public final class ActivityVerifyCodeDialogBinding implements ViewBinding {
  /**
   * Set by bind after casting the given root to ConstraintLayout, which throws a
   * ClassCastException for any other root type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText edtPhone;

  @NonNull
  public final EditText edtVerifyCode;

  @NonNull
  public final ImageView ivAgree;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvGetVerifyCode;

  @NonNull
  public final TextView tvUserLoginMessage;

  @NonNull
  public final TextView tvVerifyCodeLogin;

  /**
   * Arguments must arrive in the order bind passes them; the three TextViews or two EditTexts
   * could be swapped without a compile error.
   */
  private ActivityVerifyCodeDialogBinding(@NonNull ConstraintLayout rootView, @NonNull EditText edtPhone, @NonNull EditText edtVerifyCode, @NonNull ImageView ivAgree, @NonNull ImageView ivBack, @NonNull TextView tvGetVerifyCode, @NonNull TextView tvUserLoginMessage, @NonNull TextView tvVerifyCodeLogin) {
    this.rootView = rootView;
    this.edtPhone = edtPhone;
    this.edtVerifyCode = edtVerifyCode;
    this.ivAgree = ivAgree;
    this.ivBack = ivBack;
    this.tvGetVerifyCode = tvGetVerifyCode;
    this.tvUserLoginMessage = tvUserLoginMessage;
    this.tvVerifyCodeLogin = tvVerifyCodeLogin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerifyCodeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerifyCodeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater never adds the root itself; the step below does it when
    // asked.
    View root = inflater.inflate(R.layout.activity_verify_code_dialog, parent, false);
    // Needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up seven ids below rootView in order; the first absent id ends the search with an
   * exception instead of a binding.
   */
  @NonNull
  public static ActivityVerifyCodeDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // These R.id constants are the same ones ActivityVerifyCodeBinding uses; ids are app-wide,
      // and each binding searches only the layout it was given.
      id = R.id.edt_phone;
      EditText edtPhone = ViewBindings.findChildViewById(rootView, id);
      if (edtPhone == null) {
        break missingId;
      }

      id = R.id.edt_verify_code;
      EditText edtVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (edtVerifyCode == null) {
        break missingId;
      }

      // Typed as ImageView; a view with this id of another type fails here with a
      // ClassCastException.
      id = R.id.iv_agree;
      ImageView ivAgree = ViewBindings.findChildViewById(rootView, id);
      if (ivAgree == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_get_verify_code;
      TextView tvGetVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (tvGetVerifyCode == null) {
        break missingId;
      }

      id = R.id.tv_user_login_message;
      TextView tvUserLoginMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvUserLoginMessage == null) {
        break missingId;
      }

      id = R.id.tv_verify_code_login;
      TextView tvVerifyCodeLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvVerifyCodeLogin == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned a view.
      return new ActivityVerifyCodeDialogBinding((ConstraintLayout) rootView, edtPhone, edtVerifyCode, ivAgree, ivBack, tvGetVerifyCode, tvUserLoginMessage, tvVerifyCodeLogin);
    }
    // For example, if iv_agree is absent while edt_phone and edt_verify_code are found, the
    // message ends with a name of the form package:id/iv_agree.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
