package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH

import com.prirovio.fundesktopcomponent.databinding.ItemElectronicBadgeHeartWidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity
import com.prirovio.fundesktopcomponent.util.createHeartBitmap

/**
 * 电子吧唧（"051"）预览。
 */
class ElectronicBadgeHeartVH(
    context: WidgetCustomActivity,
    widgetType: String = "051",
    val binding: ItemElectronicBadgeHeartWidgetBinding
) : ElectronicBadgeVH(
    context, widgetType, binding.root, binding.ivBgImg, binding.ivBadge,
    { bitmap, size -> bitmap.createHeartBitmap(size) }
)
