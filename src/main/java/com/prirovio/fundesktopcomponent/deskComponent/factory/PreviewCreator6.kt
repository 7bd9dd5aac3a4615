/*
 * Style 006 preview: save name 电子香-大号, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 电子香-大号（006）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator6 : WidgetPreviewCreator {
    override val styleCode: String = "006"
    override val defaultSaveName: String = "电子香-大号"
    override val actionTip: String? = null
}
