/*
 * Style 005 preview: save name 双图样式1, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 双图样式1（005）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator5 : WidgetPreviewCreator {
    override val styleCode: String = "005"
    override val defaultSaveName: String = "双图样式1"
    override val actionTip: String? = null
}
