/*
 * Style 013 preview: save name 单图样式1-固定, no action tip, and the default create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 单图样式1-固定（013）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator13 : WidgetPreviewCreator {
    override val styleCode: String = "013"
    override val defaultSaveName: String = "单图样式1-固定"
    override val actionTip: String? = null
}
