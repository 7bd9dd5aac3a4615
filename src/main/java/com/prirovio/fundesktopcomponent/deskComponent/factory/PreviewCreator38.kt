/*
 * Style 038 preview: save name 倒数日样式4, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 倒数日样式4（038）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator38 : WidgetPreviewCreator {
    override val styleCode: String = "038"
    override val defaultSaveName: String = "倒数日样式4"
    override val actionTip: String? = null
}
