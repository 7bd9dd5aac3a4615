/*
 * Converts between the cutout editor's background and stroke models and the string-based canvas
 * document, with colours stored as "#AARRGGBB" hex strings. Writing uses toLogBackground,
 * toLogStroke and toLogStrokeColor. Reading uses toCutoutBackground and cutoutStroke, which turn
 * unknown types and unparseable colours into None or fixed defaults instead of failing. The pink
 * stroke names are accepted only when reading: they map onto plain styles, with LEGACY_PINK as the
 * colour when none is stored.
 */
@file:JvmName("LogCanvasDocumentKt")

package com.prirovio.fundesktopcomponent.wallpaper.log.canvas

import android.graphics.Color
import com.prirovio.fundesktopcomponent.wallpaper.log.cutout.CutoutBackground
import com.prirovio.fundesktopcomponent.wallpaper.log.cutout.CutoutStroke
import com.prirovio.fundesktopcomponent.wallpaper.log.cutout.StrokeStyle

private const val LEGACY_PINK = 0xFFF43AA9.toInt()

fun CutoutBackground.toLogBackground(): LogCanvasBackground = when (this) {
    CutoutBackground.None -> LogCanvasBackground(type = LogCanvasDocument.TYPE_NONE)
    is CutoutBackground.Solid -> LogCanvasBackground(
        type = LogCanvasDocument.TYPE_SOLID,
        color = color.toCssColor()
    )
    is CutoutBackground.Gradient -> LogCanvasBackground(
        type = LogCanvasDocument.TYPE_GRADIENT,
        top = top.toCssColor(),
        bottom = bottom.toCssColor()
    )
    is CutoutBackground.Picture -> LogCanvasBackground(
        type = LogCanvasDocument.TYPE_PICTURE,
        resourceId = resourceId,
        imageUrl = imageUrl
    )
}

fun LogCanvasBackground.toCutoutBackground(): CutoutBackground = when (type) {
    // A missing or unparseable colour falls back to a fixed default here and in the gradient
    // branch, so reading a document never fails on a bad colour.
    LogCanvasDocument.TYPE_SOLID -> CutoutBackground.Solid(color.parseCssColor() ?: 0xFFFFFFFF.toInt())
    LogCanvasDocument.TYPE_GRADIENT -> CutoutBackground.Gradient(
        top = top.parseCssColor() ?: 0xFFF2EEFF.toInt(),
        bottom = bottom.parseCssColor() ?: 0xFFD0DFFF.toInt()
    )
    // Picture is produced only when the trimmed id or the trimmed url is non-empty; when both are
    // blank, the background degrades to None.
    LogCanvasDocument.TYPE_PICTURE -> {
        val id = resourceId?.trim().orEmpty()
        val url = imageUrl?.trim().orEmpty()
        if (id.isNotEmpty() || url.isNotEmpty()) {
            CutoutBackground.Picture(resourceId = id, imageUrl = url)
        } else {
            CutoutBackground.None
        }
    }
    else -> CutoutBackground.None
}

/**
 * The when is exhaustive over StrokeStyle, so adding a style forces a new branch here, and
 * cutoutStroke needs a matching name to read it back.
 */
fun CutoutStroke.toLogStroke(): String = when (style) {
    StrokeStyle.NONE -> LogCanvasDocument.STROKE_NONE
    StrokeStyle.SOLID -> LogCanvasDocument.STROKE_SOLID
    StrokeStyle.DASHED -> LogCanvasDocument.STROKE_DASHED
    StrokeStyle.DOTTED -> LogCanvasDocument.STROKE_DOTTED
    StrokeStyle.DOUBLE -> LogCanvasDocument.STROKE_DOUBLE
    StrokeStyle.SWEET -> LogCanvasDocument.STROKE_SWEET
    StrokeStyle.WEAVE -> LogCanvasDocument.STROKE_WEAVE
}

/**
 * A none stroke writes no colour even if one is set; any other stroke may still write null when it
 * has no colour.
 */
fun CutoutStroke.toLogStrokeColor(): String? = when {
    isNone -> null
    else -> color?.toCssColor()
}

fun LogCanvasSticker.cutoutStroke(): CutoutStroke {
    val style = when (stroke) {
        // "none", null and unknown names return early with CutoutStroke.NONE and skip colour
        // parsing.
        LogCanvasDocument.STROKE_NONE -> return CutoutStroke.NONE
        LogCanvasDocument.STROKE_SOLID -> StrokeStyle.SOLID
        LogCanvasDocument.STROKE_DASHED -> StrokeStyle.DASHED
        LogCanvasDocument.STROKE_DOTTED -> StrokeStyle.DOTTED
        LogCanvasDocument.STROKE_DOUBLE -> StrokeStyle.DOUBLE
        LogCanvasDocument.STROKE_SWEET -> StrokeStyle.SWEET
        LogCanvasDocument.STROKE_WEAVE -> StrokeStyle.WEAVE
        // 粉边实线 / 粉边虚线
        LogCanvasDocument.STROKE_SOLID_PINK -> StrokeStyle.SOLID
        LogCanvasDocument.STROKE_DASHED_PINK -> StrokeStyle.DASHED
        else -> return CutoutStroke.NONE
    }

    val fromPayload = strokeColor.parseCssColor()

    // A stored colour wins over the legacy default: "solidPink" with no strokeColor gets
    // LEGACY_PINK, "solidPink" with a valid strokeColor keeps that colour, and plain "solid"
    // without one gets null.
    val color = fromPayload ?: when (stroke) {
        LogCanvasDocument.STROKE_SOLID_PINK,
        LogCanvasDocument.STROKE_DASHED_PINK -> LEGACY_PINK
        else -> null
    }
    return CutoutStroke(style, color)
}

/**
 * Negative Ints, which include opaque colours, print as their unsigned 32-bit pattern, so
 * 0xFF112233 becomes "#FF112233".
 */
fun Int.toCssColor(): String = String.format("#%08X", this)

fun String?.parseCssColor(): Int? {
    val raw = this?.trim().orEmpty()
    if (raw.isEmpty()) return null
    // A "#" is prepended so bare hex such as "FF112233" is accepted; the runCatching catches the
    // exception that Color.parseColor throws on bad input and returns null.
    val hex = if (raw.startsWith("#")) raw else "#$raw"
    return runCatching { Color.parseColor(hex) }.getOrNull()
}
