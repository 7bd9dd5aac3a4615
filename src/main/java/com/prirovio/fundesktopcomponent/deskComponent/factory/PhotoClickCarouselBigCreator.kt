/*
 * Supplies the big photo click-carousel preview via PhotoClickCarouselBigVH. It shares the small
 * variant's tip text but has its own binding and view holder, and the interface's default save
 * check applies, not requirePhotos.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

import android.view.LayoutInflater
import android.view.ViewGroup

import com.prirovio.fundesktopcomponent.databinding.ItemPhotoClickCarouselBigWidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseWidgetVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.PhotoClickCarouselBigVH
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity

/**
 * 照片点击轮播（大号）
 */
internal class PhotoClickCarouselBigCreator : WidgetPreviewCreator {
    /**
     * This key must differ from the small variant's, since associateBy keeps only one creator per
     * key.
     */
    override val styleCode: String = "photo_click_carousel_big"
    override val defaultSaveName: String = "照片点击轮播-大号"
    /**
     * This tip has the same text as the small carousel.
     */
    override val actionTip: String = "点击组件切换照片"

    override fun create(activity: WidgetCustomActivity, parent: ViewGroup): BaseWidgetVH {
        // Inflated unattached; parent only lends layout params.
        val binding = ItemPhotoClickCarouselBigWidgetBinding.inflate(LayoutInflater.from(activity), parent, false)
        return PhotoClickCarouselBigVH(activity, binding = binding)
    }
}
