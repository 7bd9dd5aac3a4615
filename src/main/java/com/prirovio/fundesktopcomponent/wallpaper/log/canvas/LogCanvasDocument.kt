/*
 * Holds the saved form of a log canvas: its size, its background, a sticker list and an optional
 * cover URL, read and written as JSON through the shared Gson instance. The fields are nullable
 * because stored JSON may carry explicit nulls. backgroundOrNone, stickersOrEmpty and coverUrl
 * replace those nulls with defaults, and hasVisualContent builds on all three.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.canvas

import com.prirovio.fundesktopcomponent.util.GsonUtil

data class LogCanvasDocument(
    val schemaVersion: Int = SCHEMA_VERSION,
    val canvas: LogCanvasSize? = LogCanvasSize(),
    val background: LogCanvasBackground? = LogCanvasBackground(),
    val stickers: List<LogCanvasSticker>? = emptyList(),
    /** 插画封面地址，可能为空 */
    val coverImageUrl: String? = ""
) {
    fun backgroundOrNone(): LogCanvasBackground = background ?: LogCanvasBackground()

    fun stickersOrEmpty(): List<LogCanvasSticker> = stickers ?: emptyList()

    /** 去除首尾空白后的封面地址，缺省为空串 */
    fun coverUrl(): String = coverImageUrl?.trim().orEmpty()
    /** 是否已有可持久化的视觉内容 */
    fun hasVisualContent(): Boolean {
        val bg = backgroundOrNone()
        // A background counts only when its type is neither blank nor "none", so a blank
        // background type with no stickers and a blank cover gives false.
        val hasBg = bg.type.isNotBlank() && bg.type != TYPE_NONE
        return stickersOrEmpty().isNotEmpty() || hasBg || coverUrl().isNotBlank()
    }

    companion object {
        const val SCHEMA_VERSION = 1
        const val MAX_STICKERS = 12

        const val TYPE_NONE = "none"
        const val TYPE_SOLID = "solid"
        const val TYPE_GRADIENT = "gradient"
        const val TYPE_PICTURE = "picture"

        const val STROKE_NONE = "none"
        const val STROKE_SOLID = "solid"
        const val STROKE_DASHED = "dashed"
        const val STROKE_DOTTED = "dotted"
        const val STROKE_DOUBLE = "double"
        const val STROKE_SWEET = "sweet"
        const val STROKE_WEAVE = "weave"

        /** 仅在解析时识别，toLogStroke 不会写出 */
        const val STROKE_SOLID_PINK = "solidPink"
        const val STROKE_DASHED_PINK = "dashedPink"

        /**
         * Never throws: null, blank or "{}" input, malformed JSON and a null Gson result (for
         * example from the text "null") all fall back to a default document.
         */
        fun parse(json: String?): LogCanvasDocument {
            val raw = json?.trim().orEmpty()
            if (raw.isEmpty() || raw == "{}") return LogCanvasDocument()
            return runCatching {
                GsonUtil.gson.fromJson(raw, LogCanvasDocument::class.java)
            }.getOrNull() ?: LogCanvasDocument()
        }

        fun toJson(document: LogCanvasDocument): String = GsonUtil.gson.toJson(document)
    }
}
