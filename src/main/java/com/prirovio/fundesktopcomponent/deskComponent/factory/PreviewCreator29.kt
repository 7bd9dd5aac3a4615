/*
 * Style 029 preview: save name 纪念日样式4, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 纪念日样式4（029）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator29 : WidgetPreviewCreator {
    override val styleCode: String = "029"
    override val defaultSaveName: String = "纪念日样式4"
    override val actionTip: String? = null
}
