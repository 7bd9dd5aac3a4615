/*
 * Style 008 preview: save name 风扇, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 风扇（008）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator8 : WidgetPreviewCreator {
    override val styleCode: String = "008"
    override val defaultSaveName: String = "风扇"
    override val actionTip: String? = null
}
