/*
 * Style 002 preview: save name 答案之书, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 答案之书（002）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator2 : WidgetPreviewCreator {
    override val styleCode: String = "002"
    override val defaultSaveName: String = "答案之书"
    override val actionTip: String? = null
}
