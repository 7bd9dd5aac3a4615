package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH

import com.prirovio.fundesktopcomponent.databinding.ItemElectronicBadgeCircleWidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity
import com.prirovio.fundesktopcomponent.util.createCircleBitmap

/**
 * 电子吧唧（"050"）预览。
 */
class ElectronicBadgeCircleVH(
    context: WidgetCustomActivity,
    widgetType: String = "050",
    val binding: ItemElectronicBadgeCircleWidgetBinding
) : ElectronicBadgeVH(
    context, widgetType, binding.root, binding.ivBgImg, binding.ivBadge,
    { bitmap, size -> bitmap.createCircleBitmap(size) }
)
