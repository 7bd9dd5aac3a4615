/*
 * Lists the outline styles, each with a default ARGB colour; StickerStroke.apply chooses dash
 * patterns and drawing helpers by style.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.cutout

/**
 * Supported outline styles drawn around a cutout subject bitmap.
 */
enum class StrokeStyle(val defaultColor: Int) {
    NONE(0xFF242933.toInt()),
    SOLID(0xFF242933.toInt()),
    DASHED(0xFF242933.toInt()),
    DOTTED(0xFF242933.toInt()),
    DOUBLE(0xFF242933.toInt()),
    SWEET(0xFFFFE36E.toInt()),
    WEAVE(0xFF15BAFF.toInt()),
}
