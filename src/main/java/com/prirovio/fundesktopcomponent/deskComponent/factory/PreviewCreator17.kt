/*
 * Style 017 preview: save name 打工人日历-小号, no action tip, and the default create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 打工人日历-小号（017）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator17 : WidgetPreviewCreator {
    override val styleCode: String = "017"
    override val defaultSaveName: String = "打工人日历-小号"
    override val actionTip: String? = null
}
