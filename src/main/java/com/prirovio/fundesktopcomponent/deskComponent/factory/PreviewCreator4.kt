/*
 * Style 004 preview: save name 数字时钟-大号, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 数字时钟-大号（004）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator4 : WidgetPreviewCreator {
    override val styleCode: String = "004"
    override val defaultSaveName: String = "数字时钟-大号"
    override val actionTip: String? = null
}
