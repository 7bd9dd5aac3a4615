/*
 * Style 015 preview: save name 木鱼, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 木鱼（015）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator15 : WidgetPreviewCreator {
    override val styleCode: String = "015"
    override val defaultSaveName: String = "木鱼"
    override val actionTip: String? = null
}
