package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH

import com.prirovio.fundesktopcomponent.databinding.ItemElectronicBadgeSquareWidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity
import com.prirovio.fundesktopcomponent.util.createSquareBadgeBitmap

/**
 * 电子吧唧（"052"）预览。
 */
class ElectronicBadgeSquareVH(
    context: WidgetCustomActivity,
    widgetType: String = "052",
    val binding: ItemElectronicBadgeSquareWidgetBinding
) : ElectronicBadgeVH(
    context, widgetType, binding.root, binding.ivBgImg, binding.ivBadge,
    { bitmap, size -> bitmap.createSquareBadgeBitmap(size, size) }
)
