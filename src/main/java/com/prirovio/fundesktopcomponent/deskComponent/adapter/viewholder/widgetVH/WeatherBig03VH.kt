package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH

import com.prirovio.fundesktopcomponent.databinding.ItemPlainWidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity

/**
 * 天气样式3-大号（"033"）的预览：朴素形式，与 [PlainWidgetVH] 相同。
 */
class WeatherBig03VH(
    context: WidgetCustomActivity,
    widgetType: String = "033",
    binding: ItemPlainWidgetBinding
) : PlainWidgetVH(context, widgetType, binding)
