/*
 * Style 025 preview: save name 日历-小号, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 日历-小号（025）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator25 : WidgetPreviewCreator {
    override val styleCode: String = "025"
    override val defaultSaveName: String = "日历-小号"
    override val actionTip: String? = null
}
