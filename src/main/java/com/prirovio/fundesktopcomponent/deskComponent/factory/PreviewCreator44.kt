/*
 * Style 044 preview: save name 电量样式2, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 电量样式2（044）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator44 : WidgetPreviewCreator {
    override val styleCode: String = "044"
    override val defaultSaveName: String = "电量样式2"
    override val actionTip: String? = null
}
