/*
 * Style 026 preview, with save name 纪念日样式1 and no action tip. It overrides create to build an
 * Anniversary01VH on its own anniversary layout. WidgetPanelBinder later gives that holder the
 * event name, event date, font colour and background panels.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

import android.view.LayoutInflater
import android.view.ViewGroup

import com.prirovio.fundesktopcomponent.databinding.ItemAnniversary01WidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseWidgetVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.Anniversary01VH
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity

/**
 * 纪念日样式1（026）
 */
internal class PreviewCreator26 : WidgetPreviewCreator {
    override val styleCode: String = "026"
    override val defaultSaveName: String = "纪念日样式1"
    override val actionTip: String? = null

    override fun create(activity: WidgetCustomActivity, parent: ViewGroup): BaseWidgetVH {
        // With attachToRoot false, parent only supplies layout parameters, and the view is not
        // added to it here.
        val binding = ItemAnniversary01WidgetBinding.inflate(LayoutInflater.from(activity), parent, false)
        return Anniversary01VH(activity, binding = binding)
    }
}
