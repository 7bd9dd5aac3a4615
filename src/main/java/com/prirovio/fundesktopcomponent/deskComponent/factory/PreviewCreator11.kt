/*
 * Style 011 preview: save name 幸运符, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 幸运符（011）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator11 : WidgetPreviewCreator {
    override val styleCode: String = "011"
    override val defaultSaveName: String = "幸运符"
    override val actionTip: String? = null
}
