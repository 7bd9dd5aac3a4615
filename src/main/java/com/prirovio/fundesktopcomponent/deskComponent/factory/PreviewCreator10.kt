/*
 * Style 010 preview: save name 财神木鱼, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 财神木鱼（010）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator10 : WidgetPreviewCreator {
    override val styleCode: String = "010"
    override val defaultSaveName: String = "财神木鱼"
    override val actionTip: String? = null
}
