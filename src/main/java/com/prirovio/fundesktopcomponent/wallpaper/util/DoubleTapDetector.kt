package com.prirovio.fundesktopcomponent.wallpaper.util

import android.os.SystemClock
import android.view.ViewConfiguration

/**
 * Tells a double tap from single taps: [onTap] returns true for a tap that follows the previous
 * one within the double-tap timeout and within [slop] pixels of it. A recognised double tap is
 * consumed, so a third tap starts over.
 */
class DoubleTapDetector(private val slop: Int) {

    private var lastTapTime = 0L
    private var lastX = 0f
    private var lastY = 0f
    private var hasFirstTap = false

    fun onTap(x: Float, y: Float): Boolean {
        val now = SystemClock.uptimeMillis()
        if (hasFirstTap && now - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
            val dx = x - lastX
            val dy = y - lastY
            if (dx * dx + dy * dy <= slop.toFloat() * slop) {
                reset()
                return true
            }
        }
        hasFirstTap = true
        lastTapTime = now
        lastX = x
        lastY = y
        return false
    }

    fun reset() {
        hasFirstTap = false
        lastTapTime = 0L
    }
}
