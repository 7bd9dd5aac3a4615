/*
 * Style 021 preview: save name 双图样式2, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 双图样式2（021）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator21 : WidgetPreviewCreator {
    override val styleCode: String = "021"
    override val defaultSaveName: String = "双图样式2"
    override val actionTip: String? = null
}
