/*
 * Style 024 preview, with save name 多图样式2-轮播 and no action tip. It overrides create to wrap the
 * shared plain widget layout in MorePhotoStyle02CarouselVH instead of using the inherited holder.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

import android.view.LayoutInflater
import android.view.ViewGroup

import com.prirovio.fundesktopcomponent.databinding.ItemPlainWidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseWidgetVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.MorePhotoStyle02CarouselVH
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity

/**
 * 多图样式2-轮播（024）
 */
internal class PreviewCreator24 : WidgetPreviewCreator {
    override val styleCode: String = "024"
    override val defaultSaveName: String = "多图样式2-轮播"
    override val actionTip: String? = null

    override fun create(activity: WidgetCustomActivity, parent: ViewGroup): BaseWidgetVH {
        // With attachToRoot false, parent only supplies layout parameters, and the inflated view
        // is not added to it here.
        val binding = ItemPlainWidgetBinding.inflate(LayoutInflater.from(activity), parent, false)
        return MorePhotoStyle02CarouselVH(activity, binding = binding)
    }
}
