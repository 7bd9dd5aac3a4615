package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH

import com.prirovio.fundesktopcomponent.databinding.ItemPlainWidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity

/**
 * 天气样式2-大号（"032"）的预览：朴素形式，与 [PlainWidgetVH] 相同。
 */
class WeatherBig02VH(
    context: WidgetCustomActivity,
    widgetType: String = "032",
    binding: ItemPlainWidgetBinding
) : PlainWidgetVH(context, widgetType, binding)
