package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 天气样式4-小号（034）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator34 : WidgetPreviewCreator {
    override val styleCode: String = "034"
    override val defaultSaveName: String = "天气样式4-小号"
    override val actionTip: String? = null
}
