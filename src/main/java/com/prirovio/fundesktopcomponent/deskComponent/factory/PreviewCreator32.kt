/*
 * Style 032 preview, with save name 天气样式2-大号 and no action tip. It overrides create to wrap the
 * shared plain widget layout in WeatherBig02VH.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

import android.view.LayoutInflater
import android.view.ViewGroup

import com.prirovio.fundesktopcomponent.databinding.ItemPlainWidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseWidgetVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.WeatherBig02VH
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity

/**
 * 天气样式2-大号（032）
 */
internal class PreviewCreator32 : WidgetPreviewCreator {
    override val styleCode: String = "032"
    override val defaultSaveName: String = "天气样式2-大号"
    override val actionTip: String? = null

    override fun create(activity: WidgetCustomActivity, parent: ViewGroup): BaseWidgetVH {
        // With attachToRoot false, parent only supplies layout parameters, and the view is not
        // added to it here.
        val binding = ItemPlainWidgetBinding.inflate(LayoutInflater.from(activity), parent, false)
        return WeatherBig02VH(activity, binding = binding)
    }
}
