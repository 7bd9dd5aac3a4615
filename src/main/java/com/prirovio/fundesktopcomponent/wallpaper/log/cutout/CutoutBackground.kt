/*
 * Models the board behind a cutout as transparent, a top-to-bottom gradient, a solid color, or a
 * picture whose swatch prefers a non-blank previewUrl over imageUrl.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.cutout

/** 底板背景：透明 / 渐变 / 纯色 / 图片。 */
sealed class CutoutBackground {

    /** 透明底。 */
    data object None : CutoutBackground()

    /** 渐变（顶端 → 底端）。 */
    data class Gradient(val top: Int, val bottom: Int) : CutoutBackground()

    /** 纯色平铺。 */
    data class Solid(val color: Int) : CutoutBackground()

    /** 图片背景。 */
    data class Picture(
        val resourceId: String,
        val imageUrl: String,
        val previewUrl: String? = null,
    ) : CutoutBackground() {
        /** 色块预览地址：优先非空白的 previewUrl，否则用 imageUrl。 */
        fun swatchUrl(): String = previewUrl?.takeIf { it.isNotBlank() } ?: imageUrl
    }

    /**
     * The hex literal exceeds Int.MAX_VALUE, so toInt() keeps its 32 ARGB bits as a negative Int.
     */
    companion object {
        /** 默认底板颜色。 */
        const val DEFAULT_COLOR: Int = 0xFFEDEDED.toInt()
    }
}
