package com.prirovio.fundesktopcomponent.ad.csj

import android.content.Context

/** Sizes for CSJ express ads, in dp as AdSlot wants them. */
object CsjAdScreenSize {

    class Size(val widthDp: Float, val heightDp: Float)

    /**
     * A feed ad as wide as the screen less [horizontalMarginPx] on each side; the height is left to
     * the ad unless the width is unknown, in which case [fallbackHeightDp] is used.
     */
    fun feedExpressSize(context: Context, horizontalMarginPx: Float, fallbackHeightDp: Float): Size {
        val metrics = context.resources.displayMetrics
        val widthPx = metrics.widthPixels - 2 * horizontalMarginPx
        if (widthPx <= 0f || metrics.density <= 0f) return Size(0f, fallbackHeightDp)
        // Height 0 lets the express ad pick its own height for the width.
        return Size(widthPx / metrics.density, 0f)
    }
}
