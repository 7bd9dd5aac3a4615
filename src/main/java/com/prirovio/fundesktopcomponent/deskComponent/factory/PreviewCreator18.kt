/*
 * Style 018 preview: save name 数字时钟-小号, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 数字时钟-小号（018）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator18 : WidgetPreviewCreator {
    override val styleCode: String = "018"
    override val defaultSaveName: String = "数字时钟-小号"
    override val actionTip: String? = null
}
