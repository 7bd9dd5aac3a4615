/*
 * Holds typed references to the views of the fragment_mine layout, so callers can reach them
 * without their own findViewById calls. Callers either inflate the layout through one of the
 * inflate methods or pass an already inflated tree to bind. Both paths end in bind, which looks up
 * every required child by resource id and builds an instance only when all of them are found. The
 * first id that cannot be found stops the lookups and is reported by resource name in a
 * NullPointerException, so a returned instance never holds a null view. All view fields are final
 * and set once in the private constructor.
 */
package com.prirovio.fundesktopcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;

/**
 * Implements ViewBinding, so generic code can get the top of the tree through getRoot without
 * knowing this concrete type.
 */
public final class FragmentMineBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot. bind fills it by casting the view it receives, so it
   * is the same object the caller supplied, not a copy or a wrapper.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below is final and, once bind returns, refers to the child with the matching
   * id in fragment_mine. All of them are found by the same lookup in bind and checked for null
   * before the constructor runs.
   */
  @NonNull
  public final ImageView bgImageView;

  @NonNull
  public final LinearLayout editProfileLayout;

  @NonNull
  public final ConstraintLayout feedbackLayout;

  @NonNull
  public final ConstraintLayout getVipLayout;

  @NonNull
  public final ImageView headIv;

  @NonNull
  public final ConstraintLayout helpRefundLayout;

  @NonNull
  public final ImageView image1;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final ImageView image3;

  @NonNull
  public final ImageView image4;

  @NonNull
  public final ImageView image5;

  @NonNull
  public final ImageView ivOnlineServiceFloat;

  @NonNull
  public final ImageView ivStability;

  /**
   * Held as a plain FrameLayout container. The binding adds no children to it and sets nothing on
   * it, so whatever it shows is placed there by the code using this binding.
   */
  @NonNull
  public final FrameLayout mineBottomAdContainer;

  @NonNull
  public final TextView nickNameTv;

  @NonNull
  public final TextView openVipTv;

  @NonNull
  public final ConstraintLayout problemLayout;

  /**
   * Typed as SwipeRefreshLayout, so callers can use its refresh methods directly. bind only
   * locates it and attaches no listener.
   */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  /**
   * bind sets no adapter or layout manager on this RecyclerView. Anything beyond what the layout
   * file declares is left to the caller.
   */
  @NonNull
  public final RecyclerView rvCommonFunc;

  @NonNull
  public final ConstraintLayout settingLayout;

  @NonNull
  public final TextView switchVipStateTv;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text4;

  @NonNull
  public final ImageView toLoginIv;

  @NonNull
  public final TextView toLoginTipsTv;

  @NonNull
  public final ConstraintLayout topLayout;

  @NonNull
  public final ImageView tuidingIv;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvStability;

  @NonNull
  public final LinearLayout userInfoLayout;

  @NonNull
  public final ConstraintLayout vipEndLayout;

  @NonNull
  public final TextView vipEndTimeTv;

  @NonNull
  public final ImageView vipIv;

  @NonNull
  public final ConstraintLayout vipLayout;

  @NonNull
  public final ConstraintLayout vipNoLayout;

  @NonNull
  public final LinearLayout vipWallpaperLayout;

  @NonNull
  public final LinearLayout vipWidgetLayout;

  @NonNull
  public final ConstraintLayout vipYesLayout;

  @NonNull
  public final TextView welcomeTv;

  @NonNull
  public final ConstraintLayout widgetStabilityLayout;

  @NonNull
  public final TextView xufeiButton;

  @NonNull
  public final TextView xufeiButton2;

  /**
   * Private, so the only way to build an instance is through bind, which passes each argument only
   * after checking that it is non-null. The argument order must match the call in bind exactly:
   * many parameters share a type, so a swapped pair would still compile and would wire the wrong
   * view to a field.
   */
  private FragmentMineBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bgImageView,
      @NonNull LinearLayout editProfileLayout, @NonNull ConstraintLayout feedbackLayout,
      @NonNull ConstraintLayout getVipLayout, @NonNull ImageView headIv,
      @NonNull ConstraintLayout helpRefundLayout, @NonNull ImageView image1,
      @NonNull ImageView image2, @NonNull ImageView image3, @NonNull ImageView image4,
      @NonNull ImageView image5, @NonNull ImageView ivOnlineServiceFloat,
      @NonNull ImageView ivStability, @NonNull FrameLayout mineBottomAdContainer,
      @NonNull TextView nickNameTv, @NonNull TextView openVipTv,
      @NonNull ConstraintLayout problemLayout, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull RecyclerView rvCommonFunc, @NonNull ConstraintLayout settingLayout,
      @NonNull TextView switchVipStateTv, @NonNull TextView text1, @NonNull TextView text4,
      @NonNull ImageView toLoginIv, @NonNull TextView toLoginTipsTv,
      @NonNull ConstraintLayout topLayout, @NonNull ImageView tuidingIv, @NonNull TextView tvInfo,
      @NonNull TextView tvStability, @NonNull LinearLayout userInfoLayout,
      @NonNull ConstraintLayout vipEndLayout, @NonNull TextView vipEndTimeTv,
      @NonNull ImageView vipIv, @NonNull ConstraintLayout vipLayout,
      @NonNull ConstraintLayout vipNoLayout, @NonNull LinearLayout vipWallpaperLayout,
      @NonNull LinearLayout vipWidgetLayout, @NonNull ConstraintLayout vipYesLayout,
      @NonNull TextView welcomeTv, @NonNull ConstraintLayout widgetStabilityLayout,
      @NonNull TextView xufeiButton, @NonNull TextView xufeiButton2) {
    // Plain assignments with no checks of their own. The non-null promise on every field rests on
    // bind having checked each view before this runs.
    this.rootView = rootView;
    this.bgImageView = bgImageView;
    this.editProfileLayout = editProfileLayout;
    this.feedbackLayout = feedbackLayout;
    this.getVipLayout = getVipLayout;
    this.headIv = headIv;
    this.helpRefundLayout = helpRefundLayout;
    this.image1 = image1;
    this.image2 = image2;
    this.image3 = image3;
    this.image4 = image4;
    this.image5 = image5;
    this.ivOnlineServiceFloat = ivOnlineServiceFloat;
    this.ivStability = ivStability;
    this.mineBottomAdContainer = mineBottomAdContainer;
    this.nickNameTv = nickNameTv;
    this.openVipTv = openVipTv;
    this.problemLayout = problemLayout;
    this.refreshLayout = refreshLayout;
    this.rvCommonFunc = rvCommonFunc;
    this.settingLayout = settingLayout;
    this.switchVipStateTv = switchVipStateTv;
    this.text1 = text1;
    this.text4 = text4;
    this.toLoginIv = toLoginIv;
    this.toLoginTipsTv = toLoginTipsTv;
    this.topLayout = topLayout;
    this.tuidingIv = tuidingIv;
    this.tvInfo = tvInfo;
    this.tvStability = tvStability;
    this.userInfoLayout = userInfoLayout;
    this.vipEndLayout = vipEndLayout;
    this.vipEndTimeTv = vipEndTimeTv;
    this.vipIv = vipIv;
    this.vipLayout = vipLayout;
    this.vipNoLayout = vipNoLayout;
    this.vipWallpaperLayout = vipWallpaperLayout;
    this.vipWidgetLayout = vipWidgetLayout;
    this.vipYesLayout = vipYesLayout;
    this.welcomeTv = welcomeTv;
    this.widgetStabilityLayout = widgetStabilityLayout;
    this.xufeiButton = xufeiButton;
    this.xufeiButton2 = xufeiButton2;
  }

  /**
   * Returns the ConstraintLayout that bind received, so it can be handed to a fragment or added to
   * a parent without another cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. Layout params from a parent therefore cannot be applied to the root,
   * and the caller must add getRoot to a hierarchy itself.
   */
  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because a true flag leads straight to
   * parent.addView.
   */
  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. Passing parent still lets the inflater build layout
    // params for the root. Attaching is done by hand below so that root stays the layout's own
    // root: LayoutInflater returns the parent instead when it attaches the view itself.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    // The root is added as the last child of parent, and this happens before any lookup, so bind
    // always runs on a view that is already inside parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every creation path ends here, so the check for missing views is the same whether the caller
    // inflates the layout or binds an existing tree.
    return bind(root);
  }

  /**
   * Accepts a tree inflated elsewhere. rootView must be a ConstraintLayout, because the final step
   * casts it, and every required id must appear somewhere beneath it.
   */
  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup jumps straight to the error code that follows this labeled block. Reaching
    // the end of the block means every view was found, and the method returns from inside it.
    missingId: {
      // id is written before each lookup and left alone when the lookup fails, so after a break it
      // still holds the id of the missing view. Example: if bgImageView is found but
      // editProfileLayout is not, id stays R.id.editProfileLayout and the message names that
      // entry.
      id = R.id.bgImageView;
      // findChildViewById searches the tree below rootView and yields null when no view has the
      // id. The result goes to the declared type with no class check, so a view of another class
      // throws ClassCastException at this assignment.
      ImageView bgImageView = ViewBindings.findChildViewById(rootView, id);
      // Only the first missing view is reported. The break skips every later lookup, so several
      // absent ids come to light one at a time, in the order of these lookups.
      if (bgImageView == null) {
        break missingId;
      }

      id = R.id.editProfileLayout;
      LinearLayout editProfileLayout = ViewBindings.findChildViewById(rootView, id);
      if (editProfileLayout == null) {
        break missingId;
      }

      id = R.id.feedbackLayout;
      ConstraintLayout feedbackLayout = ViewBindings.findChildViewById(rootView, id);
      if (feedbackLayout == null) {
        break missingId;
      }

      id = R.id.getVipLayout;
      ConstraintLayout getVipLayout = ViewBindings.findChildViewById(rootView, id);
      if (getVipLayout == null) {
        break missingId;
      }

      id = R.id.headIv;
      ImageView headIv = ViewBindings.findChildViewById(rootView, id);
      if (headIv == null) {
        break missingId;
      }

      id = R.id.helpRefundLayout;
      ConstraintLayout helpRefundLayout = ViewBindings.findChildViewById(rootView, id);
      if (helpRefundLayout == null) {
        break missingId;
      }

      id = R.id.image1;
      ImageView image1 = ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = R.id.image2;
      ImageView image2 = ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      id = R.id.image3;
      ImageView image3 = ViewBindings.findChildViewById(rootView, id);
      if (image3 == null) {
        break missingId;
      }

      id = R.id.image4;
      ImageView image4 = ViewBindings.findChildViewById(rootView, id);
      if (image4 == null) {
        break missingId;
      }

      id = R.id.image5;
      ImageView image5 = ViewBindings.findChildViewById(rootView, id);
      if (image5 == null) {
        break missingId;
      }

      // Some resource ids use underscores while the locals are camel case. To match a field back
      // to its id, convert it, for example ivOnlineServiceFloat to iv_online_service_float.
      id = R.id.iv_online_service_float;
      ImageView ivOnlineServiceFloat = ViewBindings.findChildViewById(rootView, id);
      if (ivOnlineServiceFloat == null) {
        break missingId;
      }

      id = R.id.iv_stability;
      ImageView ivStability = ViewBindings.findChildViewById(rootView, id);
      if (ivStability == null) {
        break missingId;
      }

      id = R.id.mine_bottom_ad_container;
      FrameLayout mineBottomAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (mineBottomAdContainer == null) {
        break missingId;
      }

      id = R.id.nickNameTv;
      TextView nickNameTv = ViewBindings.findChildViewById(rootView, id);
      if (nickNameTv == null) {
        break missingId;
      }

      id = R.id.openVipTv;
      TextView openVipTv = ViewBindings.findChildViewById(rootView, id);
      if (openVipTv == null) {
        break missingId;
      }

      id = R.id.problemLayout;
      ConstraintLayout problemLayout = ViewBindings.findChildViewById(rootView, id);
      if (problemLayout == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_common_func;
      RecyclerView rvCommonFunc = ViewBindings.findChildViewById(rootView, id);
      if (rvCommonFunc == null) {
        break missingId;
      }

      id = R.id.settingLayout;
      ConstraintLayout settingLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingLayout == null) {
        break missingId;
      }

      id = R.id.switchVipStateTv;
      TextView switchVipStateTv = ViewBindings.findChildViewById(rootView, id);
      if (switchVipStateTv == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text4;
      TextView text4 = ViewBindings.findChildViewById(rootView, id);
      if (text4 == null) {
        break missingId;
      }

      id = R.id.toLoginIv;
      ImageView toLoginIv = ViewBindings.findChildViewById(rootView, id);
      if (toLoginIv == null) {
        break missingId;
      }

      id = R.id.toLoginTipsTv;
      TextView toLoginTipsTv = ViewBindings.findChildViewById(rootView, id);
      if (toLoginTipsTv == null) {
        break missingId;
      }

      id = R.id.topLayout;
      ConstraintLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.tuidingIv;
      ImageView tuidingIv = ViewBindings.findChildViewById(rootView, id);
      if (tuidingIv == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_stability;
      TextView tvStability = ViewBindings.findChildViewById(rootView, id);
      if (tvStability == null) {
        break missingId;
      }

      id = R.id.userInfoLayout;
      LinearLayout userInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (userInfoLayout == null) {
        break missingId;
      }

      id = R.id.vipEndLayout;
      ConstraintLayout vipEndLayout = ViewBindings.findChildViewById(rootView, id);
      if (vipEndLayout == null) {
        break missingId;
      }

      id = R.id.vipEndTimeTv;
      TextView vipEndTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (vipEndTimeTv == null) {
        break missingId;
      }

      id = R.id.vipIv;
      ImageView vipIv = ViewBindings.findChildViewById(rootView, id);
      if (vipIv == null) {
        break missingId;
      }

      id = R.id.vipLayout;
      ConstraintLayout vipLayout = ViewBindings.findChildViewById(rootView, id);
      if (vipLayout == null) {
        break missingId;
      }

      id = R.id.vipNoLayout;
      ConstraintLayout vipNoLayout = ViewBindings.findChildViewById(rootView, id);
      if (vipNoLayout == null) {
        break missingId;
      }

      id = R.id.vipWallpaperLayout;
      LinearLayout vipWallpaperLayout = ViewBindings.findChildViewById(rootView, id);
      if (vipWallpaperLayout == null) {
        break missingId;
      }

      id = R.id.vipWidgetLayout;
      LinearLayout vipWidgetLayout = ViewBindings.findChildViewById(rootView, id);
      if (vipWidgetLayout == null) {
        break missingId;
      }

      id = R.id.vipYesLayout;
      ConstraintLayout vipYesLayout = ViewBindings.findChildViewById(rootView, id);
      if (vipYesLayout == null) {
        break missingId;
      }

      id = R.id.welcomeTv;
      TextView welcomeTv = ViewBindings.findChildViewById(rootView, id);
      if (welcomeTv == null) {
        break missingId;
      }

      // This id keeps its mixed case, widget_stability_Layout, and is used exactly as declared,
      // while the field becomes widgetStabilityLayout.
      id = R.id.widget_stability_Layout;
      ConstraintLayout widgetStabilityLayout = ViewBindings.findChildViewById(rootView, id);
      if (widgetStabilityLayout == null) {
        break missingId;
      }

      id = R.id.xufeiButton;
      TextView xufeiButton = ViewBindings.findChildViewById(rootView, id);
      if (xufeiButton == null) {
        break missingId;
      }

      id = R.id.xufeiButton2;
      TextView xufeiButton2 = ViewBindings.findChildViewById(rootView, id);
      if (xufeiButton2 == null) {
        break missingId;
      }

      // Reached only when all 42 lookups succeed. rootView is cast to ConstraintLayout here, so a
      // tree with another root type fails with ClassCastException even though every child was
      // found.
      return new FragmentMineBinding((ConstraintLayout) rootView, bgImageView, editProfileLayout,
          feedbackLayout, getVipLayout, headIv, helpRefundLayout, image1, image2, image3, image4,
          image5, ivOnlineServiceFloat, ivStability, mineBottomAdContainer, nickNameTv, openVipTv,
          problemLayout, refreshLayout, rvCommonFunc, settingLayout, switchVipStateTv, text1, text4,
          toLoginIv, toLoginTipsTv, topLayout, tuidingIv, tvInfo, tvStability, userInfoLayout,
          vipEndLayout, vipEndTimeTv, vipIv, vipLayout, vipNoLayout, vipWallpaperLayout,
          vipWidgetLayout, vipYesLayout, welcomeTv, widgetStabilityLayout, xufeiButton,
          xufeiButton2);
    }
    // Turns the id left by the failed lookup into its full resource name, for a readable message.
    // The local may share the label's name because Java keeps labels and variables in separate
    // namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps bind's @NonNull contract: callers get either a
    // complete binding or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
