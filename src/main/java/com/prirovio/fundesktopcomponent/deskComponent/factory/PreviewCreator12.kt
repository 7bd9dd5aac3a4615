/*
 * Style 012 preview: save name 抽签, no action tip, and the create inherited from
 * WidgetPreviewCreator.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 抽签（012）：预览用 [WidgetPreviewCreator] 的朴素形式。
 */
internal class PreviewCreator12 : WidgetPreviewCreator {
    override val styleCode: String = "012"
    override val defaultSaveName: String = "抽签"
    override val actionTip: String? = null
}
