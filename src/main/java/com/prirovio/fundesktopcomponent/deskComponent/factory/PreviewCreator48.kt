/*
 * Style 048 preview: save name 电量样式6, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 电量样式6（048）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator48 : WidgetPreviewCreator {
    override val styleCode: String = "048"
    override val defaultSaveName: String = "电量样式6"
    override val actionTip: String? = null
}
