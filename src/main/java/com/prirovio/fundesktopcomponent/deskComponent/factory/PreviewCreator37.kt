/*
 * Style 037 preview: save name 倒数日样式3, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 倒数日样式3（037）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator37 : WidgetPreviewCreator {
    override val styleCode: String = "037"
    override val defaultSaveName: String = "倒数日样式3"
    override val actionTip: String? = null
}
