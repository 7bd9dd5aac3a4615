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
    val binderBase: ItemElectronicBadgeCircleWidgetBinding
) : ElectronicBadgeVH(
    context, widgetType, binderBase.root, binderBase.ivBgImg, binderBase.ivBadge,
    { bitmap, size -> bitmap.createCircleBitmap(size) }
)
