/*
 * Style 014 preview: save name 三图样式1, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 三图样式1（014）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator14 : WidgetPreviewCreator {
    override val styleCode: String = "014"
    override val defaultSaveName: String = "三图样式1"
    override val actionTip: String? = null
}
