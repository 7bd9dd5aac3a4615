/*
 * Style 007 preview: save name 电子香-小号, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 电子香-小号（007）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator7 : WidgetPreviewCreator {
    override val styleCode: String = "007"
    override val defaultSaveName: String = "电子香-小号"
    override val actionTip: String? = null
}
