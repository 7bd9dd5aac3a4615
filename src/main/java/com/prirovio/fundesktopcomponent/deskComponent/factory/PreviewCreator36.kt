/*
 * Style 036 preview: save name 倒数日样式2, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 倒数日样式2（036）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator36 : WidgetPreviewCreator {
    override val styleCode: String = "036"
    override val defaultSaveName: String = "倒数日样式2"
    override val actionTip: String? = null
}
