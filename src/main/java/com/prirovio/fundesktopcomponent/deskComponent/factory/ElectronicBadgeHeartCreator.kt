/*
 * Creates the heart-shaped electronic badge preview, and it refuses to save until requirePhotos
 * accepts the view holder.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

import android.view.LayoutInflater
import android.view.ViewGroup

import com.prirovio.fundesktopcomponent.databinding.ItemElectronicBadgeHeartWidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseWidgetVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.ElectronicBadgeHeartVH
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity

internal class ElectronicBadgeHeartCreator : WidgetPreviewCreator {
    /**
     * Text key in WidgetPreviewCreators.all, matched as a string, so leading zeros count.
     */
    override val styleCode: String = "051"
    override val defaultSaveName: String = "电子吧唧-心形"
    override val actionTip: String = "点击组件翻转吧唧"

    override fun create(activity: WidgetCustomActivity, parent: ViewGroup): BaseWidgetVH {
        // The binding is inflated against parent for layout params but not attached to it.
        return ElectronicBadgeHeartVH(
            activity,
            binding = ItemElectronicBadgeHeartWidgetBinding.inflate(LayoutInflater.from(activity), parent, false)
        )
    }

    /**
     * Returns requirePhotos' verdict as is, with this style's prompt. The activity is ignored, so
     * only vh decides the result.
     */
    override fun validateBeforeSave(vh: BaseWidgetVH, activity: WidgetCustomActivity): WidgetSaveValidation {
        return WidgetPreviewValidate.requirePhotos(vh, message = "请先更换照片")
    }
}
