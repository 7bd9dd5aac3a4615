/*
 * Style 023 preview: save name 单图样式1-轮播, no action tip, and the default create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 单图样式1-轮播（023）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator23 : WidgetPreviewCreator {
    override val styleCode: String = "023"
    override val defaultSaveName: String = "单图样式1-轮播"
    override val actionTip: String? = null
}
