/*
 * Pairs a StrokeStyle with an optional color; resolvedColor returns the chosen color, or the
 * style's default when color is null.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.cutout

/**
 * 贴纸描边：样式 + 颜色。颜色为空时用样式自带的默认色。
 */
data class CutoutStroke(
    val style: StrokeStyle,
    val color: Int? = null,
) {
    /**
     * Only the style decides this, so a NONE style with a color set still counts as no stroke.
     */
    val isNone: Boolean get() = style == StrokeStyle.NONE

    /** 实际绘制颜色 = 用户选色，否则样式默认色。 */
    val resolvedColor: Int get() = color ?: style.defaultColor

    companion object {
        val NONE = CutoutStroke(StrokeStyle.NONE)

        /** 描边取色板。 */
        val COLORS: List<Int> = listOf(
            0xFFFFFFFF.toInt(), 0xFFFFA2D9.toInt(), 0xFFCFE5FF.toInt(),
            0xFF809CFA.toInt(), 0xFFFFE5AC.toInt(), 0xFFFFB88B.toInt(),
            0xFFD0DCE8.toInt(), 0xFFEBE8E3.toInt(), 0xFFFCEFE7.toInt(),
            0xFFCEC1B8.toInt(), 0xFFDCD4BD.toInt(), 0xFFF1DAD5.toInt(),
            0xFF8AB04D.toInt(), 0xFFB05B24.toInt(), 0xFF595B4E.toInt(),
        )
    }
}
