package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH

import com.prirovio.fundesktopcomponent.databinding.ItemPhotoClickCarouselBigWidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity

/**
 * 照片点击轮播（"photo_click_carousel_big"）预览。
 */
class PhotoClickCarouselBigVH(
    context: WidgetCustomActivity,
    widgetType: String = "photo_click_carousel_big",
    val binding: ItemPhotoClickCarouselBigWidgetBinding
) : PhotoClickCarouselVH(
    context, widgetType, binding.root, binding.flPreview, binding.ivTargetImg, 2
)
