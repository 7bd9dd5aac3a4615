/*
 * Style 009 preview: save name 翻页时钟, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 翻页时钟（009）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator9 : WidgetPreviewCreator {
    override val styleCode: String = "009"
    override val defaultSaveName: String = "翻页时钟"
    override val actionTip: String? = null
}
