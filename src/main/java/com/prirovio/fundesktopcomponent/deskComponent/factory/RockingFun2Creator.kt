/*
 * Supplies the rocking-fun style 2 preview, inflating its binding into RockingFun2VH. Without a
 * validateBeforeSave override, the interface's default decides whether saving may proceed.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

import android.view.LayoutInflater
import android.view.ViewGroup

import com.prirovio.fundesktopcomponent.databinding.ItemRockingFun2WidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseWidgetVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.RockingFun2VH
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity

/**
 * 摇摇乐样式2（小号）Creator
 */
internal class RockingFun2Creator : WidgetPreviewCreator {
    /**
     * This is the key under which WidgetPreviewCreators.all finds this creator.
     */
    override val styleCode: String = "rocking_fun_2"
    override val defaultSaveName: String = "摇摇乐样式2-小号"
    /**
     * No tap-action tip is given for this style.
     */
    override val actionTip: String? = null

    override fun create(activity: WidgetCustomActivity, parent: ViewGroup): BaseWidgetVH {
        // The binding is inflated without attaching to parent, which only lends layout params.
        val binding = ItemRockingFun2WidgetBinding.inflate(LayoutInflater.from(activity), parent, false)
        return RockingFun2VH(activity, binding = binding)
    }
}
