package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 天气样式5-大号（035）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator35 : WidgetPreviewCreator {
    override val styleCode: String = "035"
    override val defaultSaveName: String = "天气样式5-大号"
    override val actionTip: String? = null
}
