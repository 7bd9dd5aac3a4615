/*
 * Style 020 preview: save name 单图样式2, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 单图样式2（020）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator20 : WidgetPreviewCreator {
    override val styleCode: String = "020"
    override val defaultSaveName: String = "单图样式2"
    override val actionTip: String? = null
}
