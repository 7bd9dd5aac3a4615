/*
 * Creates the circular electronic badge preview and gates saving on
 * WidgetPreviewValidate.requirePhotos.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

import android.view.LayoutInflater
import android.view.ViewGroup

import com.prirovio.fundesktopcomponent.databinding.ItemElectronicBadgeCircleWidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseWidgetVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.ElectronicBadgeCircleVH
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity

internal class ElectronicBadgeCircleCreator : WidgetPreviewCreator {
    /**
     * Compared as text in WidgetPreviewCreators.all, so "050" and "50" would be different keys.
     */
    override val styleCode: String = "050"
    override val defaultSaveName: String = "电子吧唧-圆形"
    override val actionTip: String = "点击组件翻转吧唧"

    override fun create(activity: WidgetCustomActivity, parent: ViewGroup): BaseWidgetVH {
        // Inflated with attachToRoot false, so parent only lends layout params.
        return ElectronicBadgeCircleVH(
            activity,
            binding = ItemElectronicBadgeCircleWidgetBinding.inflate(LayoutInflater.from(activity), parent, false)
        )
    }

    /**
     * Passes vh and this style's prompt to requirePhotos and returns that result unchanged. The
     * activity argument is unused, so the outcome depends only on the view holder's state.
     */
    override fun validateBeforeSave(vh: BaseWidgetVH, activity: WidgetCustomActivity): WidgetSaveValidation {
        return WidgetPreviewValidate.requirePhotos(vh, message = "请先更换照片")
    }
}
