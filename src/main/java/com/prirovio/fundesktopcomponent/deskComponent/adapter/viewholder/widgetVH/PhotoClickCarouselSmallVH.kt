package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH

import com.prirovio.fundesktopcomponent.databinding.ItemPhotoClickCarouselSmallWidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity

/**
 * 照片点击轮播（"photo_click_carousel_small"）预览。
 */
class PhotoClickCarouselSmallVH(
    context: WidgetCustomActivity,
    widgetType: String = "photo_click_carousel_small",
    val binding: ItemPhotoClickCarouselSmallWidgetBinding
) : PhotoClickCarouselVH(
    context, widgetType, binding.root, binding.flPreview, binding.ivTargetImg, 1
)
