/*
 * Gives typed access to the activity_user_vip layout: a ConstraintLayout root and twenty-three
 * children. These include two VipPurchaseNoticeMarqueeView rows, a VipDaikouMarqueeView, a media3
 * PlayerView, a RecyclerView, and paired check ImageViews with their LinearLayouts. inflate builds
 * the tree from R.layout.activity_user_vip and hands its root to bind, which can also be used on
 * an existing tree. bind looks up the twenty-three ids one by one in a fixed order and constructs
 * the object only when all resolve, so every public field is non-null and fixed after
 * construction. The first absent id stops the search and is named in a NullPointerException.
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
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;
import com.prirovio.fundesktopcomponent.mine.util.VipDaikouMarqueeView;
import com.prirovio.fundesktopcomponent.mine.util.VipPurchaseNoticeMarqueeView;

public final class ActivityUserVipBinding implements ViewBinding {
  /**
   * Private; reach it through getRoot. It is always the same object bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView alipayCheckIv;

  @NonNull
  public final LinearLayout alipayLayout;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final TextView confirmTv;

  @NonNull
  public final ConstraintLayout daikouLayout;

  /**
   * Declared with the app's own VipDaikouMarqueeView class, so the layout must place that class or
   * a subclass at R.id.daikouMarqueeView; otherwise bind throws ClassCastException at the lookup.
   */
  @NonNull
  public final VipDaikouMarqueeView daikouMarqueeView;

  @NonNull
  public final ImageView image1;

  @NonNull
  public final LinearLayout layout1;

  @NonNull
  public final LinearLayout layoutXuFeiXieYi;

  @NonNull
  public final ImageView logo1;

  @NonNull
  public final ImageView logo2;

  /**
   * The two rows share a class but have separate ids; bind looks up and checks each one
   * independently, and both are required.
   */
  @NonNull
  public final VipPurchaseNoticeMarqueeView noticeMarqueeRow1;

  @NonNull
  public final VipPurchaseNoticeMarqueeView noticeMarqueeRow2;

  @NonNull
  public final ImageView payButtonTagIv;

  @NonNull
  public final LinearLayout payLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView userServiceXieyiTv;

  /**
   * This binding only holds the reference to this media3 PlayerView; nothing here attaches a
   * player to it.
   */
  @NonNull
  public final PlayerView vipTopPlayerView;

  @NonNull
  public final ImageView wxCheckIv;

  @NonNull
  public final LinearLayout wxPayLayout;

  @NonNull
  public final ImageView xieyiCheckIv;

  @NonNull
  public final TextView xufeiXieyiTv;

  /**
   * Takes the root plus all twenty-three views in the same order bind finds them; it is private so
   * that no instance can exist with a null field.
   */
  private ActivityUserVipBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView alipayCheckIv, @NonNull LinearLayout alipayLayout,
      @NonNull ImageView backIv, @NonNull ConstraintLayout bottomLayout,
      @NonNull TextView confirmTv, @NonNull ConstraintLayout daikouLayout,
      @NonNull VipDaikouMarqueeView daikouMarqueeView, @NonNull ImageView image1,
      @NonNull LinearLayout layout1, @NonNull LinearLayout layoutXuFeiXieYi,
      @NonNull ImageView logo1, @NonNull ImageView logo2,
      @NonNull VipPurchaseNoticeMarqueeView noticeMarqueeRow1,
      @NonNull VipPurchaseNoticeMarqueeView noticeMarqueeRow2, @NonNull ImageView payButtonTagIv,
      @NonNull LinearLayout payLayout, @NonNull RecyclerView recyclerView,
      @NonNull TextView userServiceXieyiTv, @NonNull PlayerView vipTopPlayerView,
      @NonNull ImageView wxCheckIv, @NonNull LinearLayout wxPayLayout,
      @NonNull ImageView xieyiCheckIv, @NonNull TextView xufeiXieyiTv) {
    this.rootView = rootView;
    this.alipayCheckIv = alipayCheckIv;
    this.alipayLayout = alipayLayout;
    this.backIv = backIv;
    this.bottomLayout = bottomLayout;
    this.confirmTv = confirmTv;
    this.daikouLayout = daikouLayout;
    this.daikouMarqueeView = daikouMarqueeView;
    this.image1 = image1;
    this.layout1 = layout1;
    this.layoutXuFeiXieYi = layoutXuFeiXieYi;
    this.logo1 = logo1;
    this.logo2 = logo2;
    this.noticeMarqueeRow1 = noticeMarqueeRow1;
    this.noticeMarqueeRow2 = noticeMarqueeRow2;
    this.payButtonTagIv = payButtonTagIv;
    this.payLayout = payLayout;
    this.recyclerView = recyclerView;
    this.userServiceXieyiTv = userServiceXieyiTv;
    this.vipTopPlayerView = vipTopPlayerView;
    this.wxCheckIv = wxCheckIv;
    this.wxPayLayout = wxPayLayout;
    this.xieyiCheckIv = xieyiCheckIv;
    this.xufeiXieyiTv = xufeiXieyiTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the stored root with its ConstraintLayout type, which satisfies ViewBinding without
    // a cast at the call site.
    return rootView;
  }

  @NonNull
  public static ActivityUserVipBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching; the caller must add the root to a window or
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's own root, which bind needs; a
    // non-null parent only shapes the root's LayoutParams.
    View root = inflater.inflate(R.layout.activity_user_vip, parent, false);
    // When attachToParent is true, parent must be non-null. addView runs before bind, so a lookup
    // failure in bind leaves the root already attached to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserVipBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup; after a break, it is the id that was not found.
    int id;
    missingId: {
      // Order matters only for reporting: lookups stop at the first null, so the message always
      // names the earliest missing view in this sequence.
      id = R.id.alipayCheckIv;
      // findChildViewById is generic and takes its target type from the declaration; a view of
      // another class here throws ClassCastException instead of breaking out.
      ImageView alipayCheckIv = ViewBindings.findChildViewById(rootView, id);
      if (alipayCheckIv == null) {
        break missingId;
      }

      id = R.id.alipayLayout;
      LinearLayout alipayLayout = ViewBindings.findChildViewById(rootView, id);
      if (alipayLayout == null) {
        break missingId;
      }

      id = R.id.backIv;
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.confirmTv;
      TextView confirmTv = ViewBindings.findChildViewById(rootView, id);
      if (confirmTv == null) {
        break missingId;
      }

      id = R.id.daikouLayout;
      ConstraintLayout daikouLayout = ViewBindings.findChildViewById(rootView, id);
      if (daikouLayout == null) {
        break missingId;
      }

      id = R.id.daikouMarqueeView;
      VipDaikouMarqueeView daikouMarqueeView = ViewBindings.findChildViewById(rootView, id);
      if (daikouMarqueeView == null) {
        break missingId;
      }

      id = R.id.image1;
      ImageView image1 = ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = R.id.layout1;
      LinearLayout layout1 = ViewBindings.findChildViewById(rootView, id);
      if (layout1 == null) {
        break missingId;
      }

      id = R.id.layoutXuFeiXieYi;
      LinearLayout layoutXuFeiXieYi = ViewBindings.findChildViewById(rootView, id);
      if (layoutXuFeiXieYi == null) {
        break missingId;
      }

      id = R.id.logo1;
      ImageView logo1 = ViewBindings.findChildViewById(rootView, id);
      if (logo1 == null) {
        break missingId;
      }

      id = R.id.logo2;
      ImageView logo2 = ViewBindings.findChildViewById(rootView, id);
      if (logo2 == null) {
        break missingId;
      }

      id = R.id.noticeMarqueeRow1;
      // Missing either marquee row aborts the bind just like any other view.
      VipPurchaseNoticeMarqueeView noticeMarqueeRow1 = ViewBindings.findChildViewById(rootView, id);
      if (noticeMarqueeRow1 == null) {
        break missingId;
      }

      id = R.id.noticeMarqueeRow2;
      VipPurchaseNoticeMarqueeView noticeMarqueeRow2 = ViewBindings.findChildViewById(rootView, id);
      if (noticeMarqueeRow2 == null) {
        break missingId;
      }

      id = R.id.payButtonTagIv;
      ImageView payButtonTagIv = ViewBindings.findChildViewById(rootView, id);
      if (payButtonTagIv == null) {
        break missingId;
      }

      id = R.id.payLayout;
      LinearLayout payLayout = ViewBindings.findChildViewById(rootView, id);
      if (payLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.userServiceXieyiTv;
      TextView userServiceXieyiTv = ViewBindings.findChildViewById(rootView, id);
      if (userServiceXieyiTv == null) {
        break missingId;
      }

      id = R.id.vipTopPlayerView;
      PlayerView vipTopPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (vipTopPlayerView == null) {
        break missingId;
      }

      id = R.id.wxCheckIv;
      ImageView wxCheckIv = ViewBindings.findChildViewById(rootView, id);
      if (wxCheckIv == null) {
        break missingId;
      }

      id = R.id.wxPayLayout;
      LinearLayout wxPayLayout = ViewBindings.findChildViewById(rootView, id);
      if (wxPayLayout == null) {
        break missingId;
      }

      id = R.id.xieyiCheckIv;
      ImageView xieyiCheckIv = ViewBindings.findChildViewById(rootView, id);
      if (xieyiCheckIv == null) {
        break missingId;
      }

      id = R.id.xufeiXieyiTv;
      TextView xufeiXieyiTv = ViewBindings.findChildViewById(rootView, id);
      if (xufeiXieyiTv == null) {
        break missingId;
      }

      // Reached only after all twenty-three checks pass; if rootView is not a ConstraintLayout,
      // the cast throws ClassCastException.
      return new ActivityUserVipBinding((ConstraintLayout) rootView, alipayCheckIv, alipayLayout,
          backIv, bottomLayout, confirmTv, daikouLayout, daikouMarqueeView, image1, layout1,
          layoutXuFeiXieYi, logo1, logo2, noticeMarqueeRow1, noticeMarqueeRow2, payButtonTagIv,
          payLayout, recyclerView, userServiceXieyiTv, vipTopPlayerView, wxCheckIv, wxPayLayout,
          xieyiCheckIv, xufeiXieyiTv);
    }
    // Example: with xieyiCheckIv absent and everything before it present, twenty-one lookups
    // succeed and the twenty-second breaks. The message then ends with the package:id/xieyiCheckIv
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
