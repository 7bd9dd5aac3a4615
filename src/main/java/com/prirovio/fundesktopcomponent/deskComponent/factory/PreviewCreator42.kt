/*
 * Style 042 preview: save name 纪念日样式7, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 纪念日样式7（042）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator42 : WidgetPreviewCreator {
    override val styleCode: String = "042"
    override val defaultSaveName: String = "纪念日样式7"
    override val actionTip: String? = null
}
