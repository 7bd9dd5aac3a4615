/*
 * Style 003 preview: save name 日历-大号, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 日历-大号（003）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator3 : WidgetPreviewCreator {
    override val styleCode: String = "003"
    override val defaultSaveName: String = "日历-大号"
    override val actionTip: String? = null
}
