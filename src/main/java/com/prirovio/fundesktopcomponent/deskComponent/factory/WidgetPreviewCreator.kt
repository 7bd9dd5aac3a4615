/*
 * Defines the contract each widget style implements: three descriptive properties plus two hooks
 * with defaults. A style overrides create only when it needs its own preview, and
 * validateBeforeSave only when saving has a precondition.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

import android.view.LayoutInflater
import android.view.ViewGroup
import com.prirovio.fundesktopcomponent.databinding.ItemPlainWidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseWidgetVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.PlainWidgetVH
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity

/**
 * 一种组件样式的预览工厂：样式编码、保存时的默认名称、操作提示、建预览、保存前校验。
 * 没有专门预览的样式用 [create] 的默认实现：与桌面上朴素绘制的组件一致的预览（背景、照片、文案）。
 */
interface WidgetPreviewCreator {
    val styleCode: String
    val defaultSaveName: String
    val actionTip: String?

    fun create(activity: WidgetCustomActivity, parent: ViewGroup): BaseWidgetVH {
        // Inflated with attachToRoot false, so parent only supplies layout params and the returned
        // view is not yet added to it.
        val binding = ItemPlainWidgetBinding.inflate(LayoutInflater.from(activity), parent, false)
        return PlainWidgetVH(activity, styleCode, binding)
    }

    fun validateBeforeSave(vh: BaseWidgetVH, activity: WidgetCustomActivity): WidgetSaveValidation =
        WidgetSaveValidation.Success
}
