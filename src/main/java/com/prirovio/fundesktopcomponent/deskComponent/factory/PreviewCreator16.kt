/*
 * Style 016 preview: save name 打工人日历-大号, no action tip, and the default create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 打工人日历-大号（016）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator16 : WidgetPreviewCreator {
    override val styleCode: String = "016"
    override val defaultSaveName: String = "打工人日历-大号"
    override val actionTip: String? = null
}
