/*
 * Style 041 preview: save name 纪念日样式6, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 纪念日样式6（041）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator41 : WidgetPreviewCreator {
    override val styleCode: String = "041"
    override val defaultSaveName: String = "纪念日样式6"
    override val actionTip: String? = null
}
