/*
 * Supplies the small photo click-carousel preview via PhotoClickCarouselSmallVH. Unlike the badge
 * creators, it does not override validateBeforeSave, so no requirePhotos check runs here, only the
 * interface's default.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

import android.view.LayoutInflater
import android.view.ViewGroup

import com.prirovio.fundesktopcomponent.databinding.ItemPhotoClickCarouselSmallWidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseWidgetVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.PhotoClickCarouselSmallVH
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity

/**
 * 照片点击轮播（小号）
 */
internal class PhotoClickCarouselSmallCreator : WidgetPreviewCreator {
    /**
     * This key must stay distinct from the big variant's, or one would replace the other in the
     * registry.
     */
    override val styleCode: String = "photo_click_carousel_small"
    override val defaultSaveName: String = "照片点击轮播-小号"
    /**
     * This is a non-null tip, unlike the battery and rocking-fun creators.
     */
    override val actionTip: String = "点击组件切换照片"

    override fun create(activity: WidgetCustomActivity, parent: ViewGroup): BaseWidgetVH {
        // attachToRoot false: parent supplies layout params only.
        val binding = ItemPhotoClickCarouselSmallWidgetBinding.inflate(LayoutInflater.from(activity), parent, false)
        return PhotoClickCarouselSmallVH(activity, binding = binding)
    }
}
