/*
 * Style 045 preview: save name 电量样式3, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 电量样式3（045）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator45 : WidgetPreviewCreator {
    override val styleCode: String = "045"
    override val defaultSaveName: String = "电量样式3"
    override val actionTip: String? = null
}
