/*
 * Style 028 preview: save name 纪念日样式3, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 纪念日样式3（028）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator28 : WidgetPreviewCreator {
    override val styleCode: String = "028"
    override val defaultSaveName: String = "纪念日样式3"
    override val actionTip: String? = null
}
