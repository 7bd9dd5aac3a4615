/*
 * Style 039 preview: save name 倒数日样式5, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 倒数日样式5（039）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator39 : WidgetPreviewCreator {
    override val styleCode: String = "039"
    override val defaultSaveName: String = "倒数日样式5"
    override val actionTip: String? = null
}
