/*
 * Style 030 preview: save name 倒数日样式1, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 倒数日样式1（030）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator30 : WidgetPreviewCreator {
    override val styleCode: String = "030"
    override val defaultSaveName: String = "倒数日样式1"
    override val actionTip: String? = null
}
