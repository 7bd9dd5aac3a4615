/*
 * Creates the square electronic badge preview and makes saving depend on
 * WidgetPreviewValidate.requirePhotos.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

import android.view.LayoutInflater
import android.view.ViewGroup

import com.prirovio.fundesktopcomponent.databinding.ItemElectronicBadgeSquareWidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseWidgetVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.ElectronicBadgeSquareVH
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity

internal class ElectronicBadgeSquareCreator : WidgetPreviewCreator {
    /**
     * This string key must not repeat another creator's code, or associateBy in
     * WidgetPreviewCreators drops one of them.
     */
    override val styleCode: String = "052"
    override val defaultSaveName: String = "电子吧唧-方形"
    override val actionTip: String = "点击组件翻转吧唧"

    override fun create(activity: WidgetCustomActivity, parent: ViewGroup): BaseWidgetVH {
        // parent supplies layout params only; attachToRoot false keeps the view unattached here.
        return ElectronicBadgeSquareVH(
            activity,
            binding = ItemElectronicBadgeSquareWidgetBinding.inflate(LayoutInflater.from(activity), parent, false)
        )
    }

    /**
     * Forwards vh and the prompt to requirePhotos and returns its result directly. activity plays
     * no part, so the same view holder always yields the same check.
     */
    override fun validateBeforeSave(vh: BaseWidgetVH, activity: WidgetCustomActivity): WidgetSaveValidation {
        return WidgetPreviewValidate.requirePhotos(vh, message = "请先更换照片")
    }
}
