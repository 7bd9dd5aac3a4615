/*
 * Binds the dialog_share layout (LinearLayout root): one button per share target (WeChat, QQ, Douyin,
 * Kuaishou). bind throws a NullPointerException naming the first id it cannot find.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

/**
 * Binding for dialog_share: a LinearLayout root and four required TextViews. getRoot returns the
 * root, and the fields give direct access to each child.
 */
public final class DialogShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The four child fields match the ids R.id.doyin, R.id.kuaishou, R.id.qq and R.id.wx one to one,
   * and only the private constructor sets them.
   */
  @NonNull
  public final TextView doyin;

  @NonNull
  public final TextView kuaishou;

  @NonNull
  public final TextView qq;

  @NonNull
  public final TextView wx;

  /**
   * The parameter order matches the lookup order in bind.
   */
  private DialogShareBinding(@NonNull LinearLayout rootView, @NonNull TextView doyin, @NonNull TextView kuaishou, @NonNull TextView qq, @NonNull TextView wx) {
    this.rootView = rootView;
    this.doyin = doyin;
    this.kuaishou = kuaishou;
    this.qq = qq;
    this.wx = wx;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with parent null and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When parent is given, it only shapes the layout params. A true attachToParent with a null
    // parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookup order is doyin, kuaishou, qq, wx, and the first view not found ends the block.
    // For example, a layout missing only wx makes three successful lookups before the error.
    missingId: {
      id = R.id.doyin;
      TextView doyin = ViewBindings.findChildViewById(rootView, id);
      if (doyin == null) {
        break missingId;
      }

      id = R.id.kuaishou;
      TextView kuaishou = ViewBindings.findChildViewById(rootView, id);
      if (kuaishou == null) {
        break missingId;
      }

      id = R.id.qq;
      TextView qq = ViewBindings.findChildViewById(rootView, id);
      if (qq == null) {
        break missingId;
      }

      id = R.id.wx;
      TextView wx = ViewBindings.findChildViewById(rootView, id);
      if (wx == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root; any other root type throws a ClassCastException.
      return new DialogShareBinding((LinearLayout) rootView, doyin, kuaishou, qq, wx);
    }
    // id still holds the last id assigned, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
