/*
 * Binds item_vip_purchase_notice, one line of the recent-purchase marquee: avatar, masked phone
 * and product. bind throws a NullPointerException naming the first missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

/**
 * Keeps the avatar ImageView and the two text views of one item_vip_purchase_notice line, found
 * once by bind; the fields are final and never null.
 */
public final class ItemVipPurchaseNoticeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatarIv;

  @NonNull
  public final TextView phoneTv;

  @NonNull
  public final TextView productTv;

  private ItemVipPurchaseNoticeBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarIv, @NonNull TextView phoneTv, @NonNull TextView productTv) {
    this.rootView = rootView;
    this.avatarIv = avatarIv;
    this.phoneTv = phoneTv;
    this.productTv = productTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout root to be added to the marquee container.
    return rootView;
  }

  @NonNull
  public static ItemVipPurchaseNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root element's layout_ attributes are ignored during inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVipPurchaseNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below with addView, so
    // attachToParent true with a null parent cannot work.
    View root = inflater.inflate(R.layout.item_vip_purchase_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVipPurchaseNoticeBinding bind(@NonNull View rootView) {
    // Records the id of each lookup in turn; if phoneTv is missing, avatarIv was found, id holds
    // R.id.phoneTv, and productTv is never searched.
    int id;
    missingId: {
      id = R.id.avatarIv;
      // The avatar is an ImageView while the other two are TextViews; findChildViewById returns
      // the view with that id cast to the declared type.
      ImageView avatarIv = ViewBindings.findChildViewById(rootView, id);
      if (avatarIv == null) {
        break missingId;
      }

      id = R.id.phoneTv;
      TextView phoneTv = ViewBindings.findChildViewById(rootView, id);
      if (phoneTv == null) {
        break missingId;
      }

      id = R.id.productTv;
      TextView productTv = ViewBindings.findChildViewById(rootView, id);
      if (productTv == null) {
        break missingId;
      }

      // Runs only after all three lookups succeed; the cast requires a LinearLayout root.
      return new ItemVipPurchaseNoticeBinding((LinearLayout) rootView, avatarIv, phoneTv, productTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception text ends with the resource name of the missing view, as given by
    // getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
