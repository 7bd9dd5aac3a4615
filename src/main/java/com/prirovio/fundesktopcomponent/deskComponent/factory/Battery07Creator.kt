/*
 * Supplies the small battery style 7 preview by inflating its layout binding and wrapping it in
 * Battery07VH. It has no validateBeforeSave override, so the interface's default runs.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

import android.view.LayoutInflater
import android.view.ViewGroup

import com.prirovio.fundesktopcomponent.databinding.ItemBattery07WidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseWidgetVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.Battery07VH
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity

/**
 * 电量样式7（小号）Creator
 */
internal class Battery07Creator : WidgetPreviewCreator {
    /**
     * This is the key under which WidgetPreviewCreators.all registers this creator.
     */
    override val styleCode: String = "battery_7"
    override val defaultSaveName: String = "电量样式7-小号"
    /**
     * Null means this style has no tap-action tip.
     */
    override val actionTip: String? = null

    override fun create(activity: WidgetCustomActivity, parent: ViewGroup): BaseWidgetVH {
        // attachToRoot is false, so parent only supplies layout params and the view is not added
        // to it here.
        val binding = ItemBattery07WidgetBinding.inflate(LayoutInflater.from(activity), parent, false)
        return Battery07VH(activity, binding = binding)
    }
}
