/*
 * Style 043 preview: save name 电量样式1, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 电量样式1（043）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator43 : WidgetPreviewCreator {
    override val styleCode: String = "043"
    override val defaultSaveName: String = "电量样式1"
    override val actionTip: String? = null
}
