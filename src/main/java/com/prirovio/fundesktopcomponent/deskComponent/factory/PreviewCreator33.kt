/*
 * Style 033 preview, with save name 天气样式3-大号 and no action tip. It overrides create to wrap the
 * shared plain widget layout in WeatherBig03VH.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

import android.view.LayoutInflater
import android.view.ViewGroup

import com.prirovio.fundesktopcomponent.databinding.ItemPlainWidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseWidgetVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.WeatherBig03VH
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity

/**
 * 天气样式3-大号（033）
 */
internal class PreviewCreator33 : WidgetPreviewCreator {
    override val styleCode: String = "033"
    override val defaultSaveName: String = "天气样式3-大号"
    override val actionTip: String? = null

    override fun create(activity: WidgetCustomActivity, parent: ViewGroup): BaseWidgetVH {
        // With attachToRoot false, parent only supplies layout parameters, and the view is not
        // added to it here.
        val binding = ItemPlainWidgetBinding.inflate(LayoutInflater.from(activity), parent, false)
        return WeatherBig03VH(activity, binding = binding)
    }
}
