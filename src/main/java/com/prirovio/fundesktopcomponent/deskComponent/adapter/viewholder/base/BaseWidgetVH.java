/*
 * Holds the WidgetCustomBean that the preview and the settings panels edit. The event name,
 * background and transparent-background panels are attached through setters and stay null until
 * set. A background choice arrives as a string. setSelectedBgByDefaultImage or
 * setSelectedBgByDefaultColor handles the default entry and passes everything else to selectBg,
 * which writes the bean first and then updates the ImageView. An album pick works only when the
 * context is WidgetCustomActivity: the path comes back later, is stored, and setBgImage shows it
 * and registers it with BgColorVH. Transparency hides the image view and records the flag, and
 * bind() copies that flag onto the transparent-background panel.
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.BgColorVH;
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.EventNameVH;
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.TransparentBgVH;
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetConfig;
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean;
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 组件预览的基类。预览与设置面板共用 [widgetCustomBean]：面板的选择写进它，保存时存的就是它。
 * Java 写成，子类既可按属性（widgetCustomBean）也可按 getter/setter 访问。
 */
public class BaseWidgetVH extends RecyclerView.ViewHolder {

    /**
     * Taken from the runtime class, so each subclass logs under its own name.
     */
    public final String TAG = getClass().getSimpleName();

    /**
     * Copied into the bean by the constructor. It is also the key looked up in WidgetConfig's
     * style map to choose the crop type.
     */
    @NonNull
    private String widgetType;
    /**
     * setWidgetCustomBean replaces the whole object. Code still holding the old instance will not
     * see edits made after the swap.
     */
    @NonNull
    private WidgetCustomBean widgetCustomBean;
    /** false：已带保存的定制参数（从我的组件进入），不再套用默认配置 */
    private boolean isLoadDefaultWidgetCustom = true;
    /** 预览下方的操作提示 */
    @Nullable
    private String actionInfo;
    /** 当前组件在定制页显示的设置面板 */
    @Nullable
    private ArrayList<BaseViewHolder> viewHolderList;
    /**
     * Panel handles stay null until they are attached. Each use of a panel in this class checks
     * for null first.
     */
    @Nullable
    private EventNameVH eventNameVH;
    @Nullable
    private BgColorVH bgColorVH;
    @Nullable
    private TransparentBgVH transparentBgVH;

    /**
     * Starts with a fresh bean that is already tagged with the type, so even a widget with no
     * saved data has a bean with a type.
     */
    public BaseWidgetVH(@NonNull String widgetType, @NonNull View itemView) {
        super(itemView);
        this.widgetType = widgetType;
        this.widgetCustomBean = new WidgetCustomBean();
        this.widgetCustomBean.setWidgetType(widgetType);
    }

    /** 轮播显示该页时调用；子类按 widgetCustomBean 重画预览 */
    public void bind() {
        // This only turns the switch on. A false flag leaves the panel as it was, so a panel
        // switched on earlier is not switched off here.
        if (transparentBgVH != null && widgetCustomBean.isBgTransparent()) {
            transparentBgVH.setDefaultCheck(true);
        }
    }

    /** 新建组件时的默认参数 */
    public void initDefaultConfig(@NonNull WidgetCustomBean widgetCustomBean) {
    }

    @NonNull
    public String getWidgetType() {
        return widgetType;
    }

    /**
     * Changes only this field. The bean keeps the type it was given in the constructor unless that
     * type is set separately.
     */
    public void setWidgetType(@NonNull String widgetType) {
        this.widgetType = widgetType;
    }

    @NonNull
    public WidgetCustomBean getWidgetCustomBean() {
        return widgetCustomBean;
    }

    /**
     * Panels and callbacks that write through widgetCustomBean afterwards write into this new
     * instance.
     */
    public void setWidgetCustomBean(@NonNull WidgetCustomBean widgetCustomBean) {
        this.widgetCustomBean = widgetCustomBean;
    }

    public boolean isLoadDefaultWidgetCustom() {
        return isLoadDefaultWidgetCustom;
    }

    public void setLoadDefaultWidgetCustom(boolean loadDefaultWidgetCustom) {
        isLoadDefaultWidgetCustom = loadDefaultWidgetCustom;
    }

    @Nullable
    public String getActionInfo() {
        return actionInfo;
    }

    public void setActionInfo(@Nullable String actionInfo) {
        this.actionInfo = actionInfo;
    }

    /**
     * Returns the field itself, not a copy, so changes made by a caller affect this holder's panel
     * list.
     */
    @Nullable
    public ArrayList<BaseViewHolder> getViewHolderList() {
        return viewHolderList;
    }

    public void setViewHolderList(@Nullable ArrayList<BaseViewHolder> viewHolderList) {
        this.viewHolderList = viewHolderList;
    }

    @Nullable
    public EventNameVH getEventNameVH() {
        return eventNameVH;
    }

    public void setEventNameVH(@Nullable EventNameVH eventNameVH) {
        this.eventNameVH = eventNameVH;
    }

    @Nullable
    public BgColorVH getBgColorVH() {
        return bgColorVH;
    }

    public void setBgColorVH(@Nullable BgColorVH bgColorVH) {
        this.bgColorVH = bgColorVH;
    }

    @Nullable
    public TransparentBgVH getTransparentBgVH() {
        return transparentBgVH;
    }

    public void setTransparentBgVH(@Nullable TransparentBgVH transparentBgVH) {
        this.transparentBgVH = transparentBgVH;
    }

    /** 背景图：显示本地图片，并把它加进背景面板的可选图片 */
    public void setBgImage(@NonNull String path, @NonNull ImageView imageView) {
        // On a null decode the method returns before touching either the view or BgColorVH.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return;
        imageView.setImageBitmap(bitmap);
        // Adds the path to BgColorVH's list after the album entry and selects it, so the panel's
        // highlight matches the preview.
        if (bgColorVH != null) {
            bgColorVH.updateImgBg(path);
        }
    }

    /**
     * Only shows the resource. Clearing the bean is left to the caller.
     */
    public void setBgImageByDefaultImgRes(@NonNull Context context, int res, @NonNull ImageView imageView) {
        imageView.setImageResource(res);
    }

    public void setBgSelectedColor(@NonNull ImageView imageView, int color) {
        // A flat ColorDrawable replaces any bitmap shown before.
        imageView.setImageDrawable(new ColorDrawable(color));
    }

    /**
     * 背景面板的选择（默认背景为图片）："-1" 默认图，"0" 从相册选图，颜色串（#RRGGBB）为纯色，其余为图片路径。
     */
    public void setSelectedBgByDefaultImage(@NonNull Context context, @NonNull String selected, int defaultRes,
                                            @NonNull ImageView imageView) {
        // The default entry clears both the colour and the path in the bean before defaultRes is
        // shown.
        if ("-1".equals(selected)) {
            widgetCustomBean.setBgColor(0);
            widgetCustomBean.setBgImagePath(null);
            setBgImageByDefaultImgRes(context, defaultRes, imageView);
        } else {
            selectBg(context, selected, imageView);
        }
    }

    /**
     * 背景面板的选择（默认背景为颜色 [defaultColor]），其余同 [setSelectedBgByDefaultImage]。
     */
    public void setSelectedBgByDefaultColor(@NonNull Context context, @NonNull String selected,
                                            @NonNull String defaultColor, @NonNull ImageView imageView) {
        // Color.parseColor throws IllegalArgumentException if defaultColor is not a valid colour
        // string. The parsed colour becomes the bean's colour, and the path is cleared.
        if ("-1".equals(selected)) {
            int color = Color.parseColor(defaultColor);
            widgetCustomBean.setBgColor(color);
            widgetCustomBean.setBgImagePath(null);
            setBgSelectedColor(imageView, color);
        } else {
            selectBg(context, selected, imageView);
        }
    }

    private void selectBg(@NonNull Context context, @NonNull String selected, @NonNull ImageView imageView) {
        if ("0".equals(selected)) {
            // From any other context the album choice does nothing, and the bean is left
            // unchanged.
            if (context instanceof WidgetCustomActivity) {
                // Crop type 2 applies only when the style map gives "2x4" for this widget type.
                // Any other value, or a type missing from the map, gives 1.
                int cropType = "2x4".equals(WidgetConfig.Companion.getWidgetStyleMap().get(widgetType)) ? 2 : 1;
                // Runs after the album returns. It writes the path into the bean and then shows
                // the image.
                openAlbumGetSinglePhoto((WidgetCustomActivity) context, cropType, path -> {
                    widgetCustomBean.setBgImagePath(path);
                    setBgImage(path, imageView);
                    return Unit.INSTANCE;
                });
            }
        } else if (selected.startsWith("#")) {
            int color = Color.parseColor(selected);
            widgetCustomBean.setBgColor(color);
            widgetCustomBean.setBgImagePath(null);
            setBgSelectedColor(imageView, color);
        } else {
            // Any other string is taken as a local image path, such as one BgColorVH listed after
            // an earlier album pick.
            widgetCustomBean.setBgImagePath(selected);
            setBgImage(selected, imageView);
        }
    }

    /** 透明背景：隐藏背景层并记入组件参数 */
    public void isTransparentBg(boolean isTransparent, @NonNull ImageView imageView) {
        // INVISIBLE, unlike GONE, keeps the image view's space in the layout, so the preview does
        // not change size.
        widgetCustomBean.setBgTransparent(isTransparent);
        imageView.setVisibility(isTransparent ? View.INVISIBLE : View.VISIBLE);
    }

    /** 从相册选一张图（按 cropType 裁剪），得到本地路径 */
    public void openAlbumGetSinglePhoto(@NonNull WidgetCustomActivity activity, int cropType,
                                        @NonNull Function1<? super String, Unit> onPhoto) {
        // Only forwards the call. The activity decides when onPhoto runs.
        activity.openAlbum(1, cropType, onPhoto);
    }
}
