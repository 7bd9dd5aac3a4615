/*
 * Style 040 preview: save name 纪念日样式5, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 纪念日样式5（040）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator40 : WidgetPreviewCreator {
    override val styleCode: String = "040"
    override val defaultSaveName: String = "纪念日样式5"
    override val actionTip: String? = null
}
