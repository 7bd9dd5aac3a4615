/*
 * Style 027 preview: save name 纪念日样式2, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 纪念日样式2（027）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator27 : WidgetPreviewCreator {
    override val styleCode: String = "027"
    override val defaultSaveName: String = "纪念日样式2"
    override val actionTip: String? = null
}
