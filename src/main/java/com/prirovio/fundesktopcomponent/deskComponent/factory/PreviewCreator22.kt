/*
 * Style 022 preview: save name 三图样式2, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 三图样式2（022）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator22 : WidgetPreviewCreator {
    override val styleCode: String = "022"
    override val defaultSaveName: String = "三图样式2"
    override val actionTip: String? = null
}
