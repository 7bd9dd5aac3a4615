package com.prirovio.fundesktopcomponent.keyboardskin.bean

import kotlin.math.roundToInt

/**
 * The keyboard skin in use: the downloaded picture or video ([localPath], from [remoteUrl]), how
 * opaque the keyboard is in front of it ([overlayAlpha], 0..1) and which band of it shows
 * ([cropOffsetY], 0 = the bottom of the picture, 1 = the top).
 */
data class KeyboardSkinConfig(
    val localPath: String,
    val remoteUrl: String,
    val name: String,
    val overlayAlpha: Float,
    val cropOffsetY: Float,
    val resType: Int,
    val isEnabled: Boolean
) {
    companion object {
        /** Least opacity the keyboard in front of a saved skin keeps. */
        const val MIN_ALPHA = 0.1f

        fun seekProgressToAlpha(progress: Int, max: Int): Float =
            if (max <= 0) 1f else (progress.toFloat() / max).coerceIn(0f, 1f)

        fun alphaToSeekProgress(alpha: Float, max: Int): Int =
            (alpha.coerceIn(0f, 1f) * max).roundToInt()

        /** 0.6 → "60%". */
        fun formatAlphaPercent(alpha: Float): String = "${(alpha.coerceIn(0f, 1f) * 100).roundToInt()}%"

        /** The opacity that is saved for the preview's [alpha]. */
        fun overlayAlpha(alpha: Float): Float = alpha.coerceIn(MIN_ALPHA, 1f)
    }
}
