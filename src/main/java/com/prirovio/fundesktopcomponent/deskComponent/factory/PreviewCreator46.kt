/*
 * Style 046 preview: save name 电量样式4, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 电量样式4（046）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator46 : WidgetPreviewCreator {
    override val styleCode: String = "046"
    override val defaultSaveName: String = "电量样式4"
    override val actionTip: String? = null
}
