/*
 * Style 001 preview: save name 空调, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 空调（001）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator1 : WidgetPreviewCreator {
    override val styleCode: String = "001"
    override val defaultSaveName: String = "空调"
    override val actionTip: String? = null
}
