/*
 * Style 047 preview: save name 电量样式5, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 电量样式5（047）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator47 : WidgetPreviewCreator {
    override val styleCode: String = "047"
    override val defaultSaveName: String = "电量样式5"
    override val actionTip: String? = null
}
