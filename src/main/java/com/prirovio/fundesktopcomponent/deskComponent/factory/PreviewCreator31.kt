/*
 * Style 031 preview: save name 天气样式1-小号, no action tip, and the default create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 天气样式1-小号（031）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator31 : WidgetPreviewCreator {
    override val styleCode: String = "031"
    override val defaultSaveName: String = "天气样式1-小号"
    override val actionTip: String? = null
}
