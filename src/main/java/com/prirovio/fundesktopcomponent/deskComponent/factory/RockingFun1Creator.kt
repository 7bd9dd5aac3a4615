/*
 * Supplies the small rocking-fun style 1 preview by inflating its binding and handing it to
 * RockingFun1VH. It has no save check of its own, so the interface default applies.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

import android.view.LayoutInflater
import android.view.ViewGroup

import com.prirovio.fundesktopcomponent.databinding.ItemRockingFun1WidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseWidgetVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.RockingFun1VH
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity

/**
 * 摇摇乐-小号 Creator
 */
internal class RockingFun1Creator : WidgetPreviewCreator {
    /**
     * This is the lookup key in WidgetPreviewCreators.all.
     */
    override val styleCode: String = "rocking_fun_1"
    override val defaultSaveName: String = "摇摇乐-小号"
    /**
     * Null means no tap-action tip for this style.
     */
    override val actionTip: String? = null

    override fun create(activity: WidgetCustomActivity, parent: ViewGroup): BaseWidgetVH {
        // attachToRoot is false: parent only gives layout params, and the view is not added to it.
        val binding = ItemRockingFun1WidgetBinding.inflate(LayoutInflater.from(activity), parent, false)
        return RockingFun1VH(activity, binding = binding)
    }
}
