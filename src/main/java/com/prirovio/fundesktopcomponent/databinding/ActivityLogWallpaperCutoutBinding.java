/*
 * Wraps the inflated activity_log_wallpaper_cutout layout and exposes thirty of its child views as
 * final fields, so callers reach them without repeated lookups. Both inflate overloads end in
 * bind. bind looks up every required id under the root and hands the results to the private
 * constructor. An instance therefore exists only when all thirty views were found and the root is
 * a ConstraintLayout. The fields hold references into the live view hierarchy, so the binding and
 * the hierarchy share the same view objects, and nothing is reassigned after construction.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirovio.fundesktopcomponent.R;
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.LogCanvasPreviewView;
import com.prirovio.fundesktopcomponent.wallpaper.log.cutout.CutoutStickerBoard;

/**
 * Implements ViewBinding so that code working with any binding can ask it for its root through
 * getRoot.
 */
public final class ActivityLogWallpaperCutoutBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout; it is kept private and reached only through
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final LinearLayout backgroundPanel;

  @NonNull
  public final NestedScrollView backgroundScroll;

  @NonNull
  public final TextView backgroundTabTv;

  @NonNull
  public final ConstraintLayout barLayout;

  @NonNull
  public final ImageView canvasBgIv;

  @NonNull
  public final FrameLayout canvasLayout;

  /**
   * Declared as the app's LogCanvasPreviewView, so the layout element with this id must be that
   * class or a subclass, or the typed lookup in bind throws ClassCastException.
   */
  @NonNull
  public final LogCanvasPreviewView existingStickersView;

  @NonNull
  public final RecyclerView gradientList;

  /**
   * Declared as AppCompat's SwitchCompat rather than the platform Switch, so the layout must use
   * SwitchCompat or a subclass at this id for bind to succeed.
   */
  @NonNull
  public final SwitchCompat originalSwitch;

  @NonNull
  public final TextView originalTv;

  @NonNull
  public final RecyclerView pictureList;

  @NonNull
  public final LinearLayout replaceLayout;

  @NonNull
  public final TextView replaceTv;

  @NonNull
  public final LinearLayout saveLayout;

  @NonNull
  public final LinearLayout sheetLayout;

  @NonNull
  public final ImageView sheetToggleIv;

  @NonNull
  public final RecyclerView solidList;

  /**
   * Declared as CutoutStickerBoard, so the element at this id must be that class or a subclass, as
   * with existingStickersView.
   */
  @NonNull
  public final CutoutStickerBoard stickerBoard;

  @NonNull
  public final RecyclerView strokeColorList;

  @NonNull
  public final LinearLayout strokeDashedLayout;

  @NonNull
  public final LinearLayout strokeDottedLayout;

  @NonNull
  public final LinearLayout strokeDoubleLayout;

  @NonNull
  public final LinearLayout strokeNoneLayout;

  @NonNull
  public final LinearLayout strokePanel;

  @NonNull
  public final LinearLayout strokeSolidLayout;

  @NonNull
  public final LinearLayout strokeSweetLayout;

  @NonNull
  public final TextView strokeTabTv;

  @NonNull
  public final LinearLayout strokeWeaveLayout;

  @NonNull
  public final LinearLayout tabLayout;

  /**
   * Private, so the only way to get an instance is bind, directly or through inflate. It stores
   * each argument as given, with no null checks, relying on bind having already rejected any
   * missing view.
   */
  private ActivityLogWallpaperCutoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backIv, @NonNull LinearLayout backgroundPanel,
      @NonNull NestedScrollView backgroundScroll, @NonNull TextView backgroundTabTv,
      @NonNull ConstraintLayout barLayout, @NonNull ImageView canvasBgIv,
      @NonNull FrameLayout canvasLayout, @NonNull LogCanvasPreviewView existingStickersView,
      @NonNull RecyclerView gradientList, @NonNull SwitchCompat originalSwitch,
      @NonNull TextView originalTv, @NonNull RecyclerView pictureList,
      @NonNull LinearLayout replaceLayout, @NonNull TextView replaceTv,
      @NonNull LinearLayout saveLayout, @NonNull LinearLayout sheetLayout,
      @NonNull ImageView sheetToggleIv, @NonNull RecyclerView solidList,
      @NonNull CutoutStickerBoard stickerBoard, @NonNull RecyclerView strokeColorList,
      @NonNull LinearLayout strokeDashedLayout, @NonNull LinearLayout strokeDottedLayout,
      @NonNull LinearLayout strokeDoubleLayout, @NonNull LinearLayout strokeNoneLayout,
      @NonNull LinearLayout strokePanel, @NonNull LinearLayout strokeSolidLayout,
      @NonNull LinearLayout strokeSweetLayout, @NonNull TextView strokeTabTv,
      @NonNull LinearLayout strokeWeaveLayout, @NonNull LinearLayout tabLayout) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.backgroundPanel = backgroundPanel;
    this.backgroundScroll = backgroundScroll;
    this.backgroundTabTv = backgroundTabTv;
    this.barLayout = barLayout;
    this.canvasBgIv = canvasBgIv;
    this.canvasLayout = canvasLayout;
    this.existingStickersView = existingStickersView;
    this.gradientList = gradientList;
    this.originalSwitch = originalSwitch;
    this.originalTv = originalTv;
    this.pictureList = pictureList;
    this.replaceLayout = replaceLayout;
    this.replaceTv = replaceTv;
    this.saveLayout = saveLayout;
    this.sheetLayout = sheetLayout;
    this.sheetToggleIv = sheetToggleIv;
    this.solidList = solidList;
    this.stickerBoard = stickerBoard;
    this.strokeColorList = strokeColorList;
    this.strokeDashedLayout = strokeDashedLayout;
    this.strokeDottedLayout = strokeDottedLayout;
    this.strokeDoubleLayout = strokeDoubleLayout;
    this.strokeNoneLayout = strokeNoneLayout;
    this.strokePanel = strokePanel;
    this.strokeSolidLayout = strokeSolidLayout;
    this.strokeSweetLayout = strokeSweetLayout;
    this.strokeTabTv = strokeTabTv;
    this.strokeWeaveLayout = strokeWeaveLayout;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogWallpaperCutoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogWallpaperCutoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching while still handing over the parent, so LayoutInflater can
    // build layout params that suit the parent's type. Attaching is done separately below because
    // inflating with true would return the parent instead of the layout root, and bind needs the
    // root.
    View root = inflater.inflate(R.layout.activity_log_wallpaper_cutout, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogWallpaperCutoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path with id still
    // holding the id that failed. Execution never falls off the end of the block, because its last
    // statement returns.
    missingId: {
      // Lookups run in this fixed order and stop at the first null, so when several views are
      // missing only the earliest in the sequence is reported. For example, with both strokePanel
      // and tabLayout absent, the message names strokePanel.
      id = R.id.backIv;
      // findChildViewById searches below rootView for the id, and assigning its generic result to
      // ImageView casts it. A view of the wrong type at this id therefore throws
      // ClassCastException here instead of taking the missing-id path.
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.backgroundPanel;
      LinearLayout backgroundPanel = ViewBindings.findChildViewById(rootView, id);
      if (backgroundPanel == null) {
        break missingId;
      }

      id = R.id.backgroundScroll;
      NestedScrollView backgroundScroll = ViewBindings.findChildViewById(rootView, id);
      if (backgroundScroll == null) {
        break missingId;
      }

      id = R.id.backgroundTabTv;
      TextView backgroundTabTv = ViewBindings.findChildViewById(rootView, id);
      if (backgroundTabTv == null) {
        break missingId;
      }

      id = R.id.barLayout;
      ConstraintLayout barLayout = ViewBindings.findChildViewById(rootView, id);
      if (barLayout == null) {
        break missingId;
      }

      id = R.id.canvasBgIv;
      ImageView canvasBgIv = ViewBindings.findChildViewById(rootView, id);
      if (canvasBgIv == null) {
        break missingId;
      }

      id = R.id.canvasLayout;
      FrameLayout canvasLayout = ViewBindings.findChildViewById(rootView, id);
      if (canvasLayout == null) {
        break missingId;
      }

      id = R.id.existingStickersView;
      // The custom view type is checked at this assignment, so a layout that places a different
      // class at existingStickersView fails here with a cast error, not a missing-view error.
      LogCanvasPreviewView existingStickersView = ViewBindings.findChildViewById(rootView, id);
      if (existingStickersView == null) {
        break missingId;
      }

      id = R.id.gradientList;
      RecyclerView gradientList = ViewBindings.findChildViewById(rootView, id);
      if (gradientList == null) {
        break missingId;
      }

      id = R.id.originalSwitch;
      SwitchCompat originalSwitch = ViewBindings.findChildViewById(rootView, id);
      if (originalSwitch == null) {
        break missingId;
      }

      id = R.id.originalTv;
      TextView originalTv = ViewBindings.findChildViewById(rootView, id);
      if (originalTv == null) {
        break missingId;
      }

      id = R.id.pictureList;
      RecyclerView pictureList = ViewBindings.findChildViewById(rootView, id);
      if (pictureList == null) {
        break missingId;
      }

      id = R.id.replaceLayout;
      LinearLayout replaceLayout = ViewBindings.findChildViewById(rootView, id);
      if (replaceLayout == null) {
        break missingId;
      }

      id = R.id.replaceTv;
      TextView replaceTv = ViewBindings.findChildViewById(rootView, id);
      if (replaceTv == null) {
        break missingId;
      }

      id = R.id.saveLayout;
      LinearLayout saveLayout = ViewBindings.findChildViewById(rootView, id);
      if (saveLayout == null) {
        break missingId;
      }

      id = R.id.sheetLayout;
      LinearLayout sheetLayout = ViewBindings.findChildViewById(rootView, id);
      if (sheetLayout == null) {
        break missingId;
      }

      id = R.id.sheetToggleIv;
      ImageView sheetToggleIv = ViewBindings.findChildViewById(rootView, id);
      if (sheetToggleIv == null) {
        break missingId;
      }

      id = R.id.solidList;
      RecyclerView solidList = ViewBindings.findChildViewById(rootView, id);
      if (solidList == null) {
        break missingId;
      }

      id = R.id.stickerBoard;
      // Same typed check for CutoutStickerBoard: the id must exist and carry that class before the
      // remaining stroke-related lookups run.
      CutoutStickerBoard stickerBoard = ViewBindings.findChildViewById(rootView, id);
      if (stickerBoard == null) {
        break missingId;
      }

      id = R.id.strokeColorList;
      RecyclerView strokeColorList = ViewBindings.findChildViewById(rootView, id);
      if (strokeColorList == null) {
        break missingId;
      }

      id = R.id.strokeDashedLayout;
      LinearLayout strokeDashedLayout = ViewBindings.findChildViewById(rootView, id);
      if (strokeDashedLayout == null) {
        break missingId;
      }

      id = R.id.strokeDottedLayout;
      LinearLayout strokeDottedLayout = ViewBindings.findChildViewById(rootView, id);
      if (strokeDottedLayout == null) {
        break missingId;
      }

      id = R.id.strokeDoubleLayout;
      LinearLayout strokeDoubleLayout = ViewBindings.findChildViewById(rootView, id);
      if (strokeDoubleLayout == null) {
        break missingId;
      }

      id = R.id.strokeNoneLayout;
      LinearLayout strokeNoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (strokeNoneLayout == null) {
        break missingId;
      }

      id = R.id.strokePanel;
      LinearLayout strokePanel = ViewBindings.findChildViewById(rootView, id);
      if (strokePanel == null) {
        break missingId;
      }

      id = R.id.strokeSolidLayout;
      LinearLayout strokeSolidLayout = ViewBindings.findChildViewById(rootView, id);
      if (strokeSolidLayout == null) {
        break missingId;
      }

      id = R.id.strokeSweetLayout;
      LinearLayout strokeSweetLayout = ViewBindings.findChildViewById(rootView, id);
      if (strokeSweetLayout == null) {
        break missingId;
      }

      id = R.id.strokeTabTv;
      TextView strokeTabTv = ViewBindings.findChildViewById(rootView, id);
      if (strokeTabTv == null) {
        break missingId;
      }

      id = R.id.strokeWeaveLayout;
      LinearLayout strokeWeaveLayout = ViewBindings.findChildViewById(rootView, id);
      if (strokeWeaveLayout == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      LinearLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // Reached only when all thirty lookups succeeded. The root is cast last, so a layout whose
      // root is not a ConstraintLayout throws ClassCastException only after every child was found.
      return new ActivityLogWallpaperCutoutBinding((ConstraintLayout) rootView, backIv,
          backgroundPanel, backgroundScroll, backgroundTabTv, barLayout, canvasBgIv, canvasLayout,
          existingStickersView, gradientList, originalSwitch, originalTv, pictureList, replaceLayout,
          replaceTv, saveLayout, sheetLayout, sheetToggleIv, solidList, stickerBoard,
          strokeColorList, strokeDashedLayout, strokeDottedLayout, strokeDoubleLayout,
          strokeNoneLayout, strokePanel, strokeSolidLayout, strokeSweetLayout, strokeTabTv,
          strokeWeaveLayout, tabLayout);
    }
    // getResourceName turns the failing integer id into its full name of the form
    // package:id/entry. For example, if only tabLayout is missing, the name ends in id/tabLayout.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the absent view as a NullPointerException carrying that name, so a layout without a
    // required id fails at bind time rather than later through a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
