/*
 * Derives a panel title and blank-tail flag from the creator registered for a style; an unknown
 * style gives null.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 每种样式在定制页的面板信息：标题（样式名），以及面板列表末尾是否补一块空白。
 */
object WidgetPanelRegistry {

    data class PanelMeta(val title: String, val appendBlank: Boolean)

    fun get(type: String): PanelMeta? =
        WidgetPreviewFactory.get(type)?.let { PanelMeta(it.defaultSaveName, appendBlank = true) }
}
