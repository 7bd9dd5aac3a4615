/*
 * Style 019 preview: save name 表盘时钟, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 表盘时钟（019）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator19 : WidgetPreviewCreator {
    override val styleCode: String = "019"
    override val defaultSaveName: String = "表盘时钟"
    override val actionTip: String? = null
}
