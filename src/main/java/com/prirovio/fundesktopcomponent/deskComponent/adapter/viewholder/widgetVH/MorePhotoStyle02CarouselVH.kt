package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH

import com.prirovio.fundesktopcomponent.databinding.ItemPlainWidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity

/**
 * 多图样式2-轮播（"024"）的预览：朴素形式，与 [PlainWidgetVH] 相同。
 */
class MorePhotoStyle02CarouselVH(
    context: WidgetCustomActivity,
    widgetType: String = "024",
    binding: ItemPlainWidgetBinding
) : PlainWidgetVH(context, widgetType, binding)
