/*
 * Style 035 preview, with save name 天气样式5-大号 and no action tip. It overrides create to build a
 * WeatherWidgetVH on the plain layout. WidgetPanelBinder later gives that holder the city and
 * background panels.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

import android.view.LayoutInflater
import android.view.ViewGroup
import com.prirovio.fundesktopcomponent.databinding.ItemPlainWidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseWidgetVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.WeatherWidgetVH
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity

/**
 * 天气样式5-大号（035）：预览显示所选城市的天气（[WeatherWidgetVH]）。
 */
internal class PreviewCreator35 : WidgetPreviewCreator {
    override val styleCode: String = "035"
    override val defaultSaveName: String = "天气样式5-大号"
    override val actionTip: String? = null

    override fun create(activity: WidgetCustomActivity, parent: ViewGroup): BaseWidgetVH {
        val binding = ItemPlainWidgetBinding.inflate(LayoutInflater.from(activity), parent, false)
        // Passing styleCode lets the one WeatherWidgetVH class serve both 034 and 035.
        return WeatherWidgetVH(activity, styleCode, binding)
    }
}
