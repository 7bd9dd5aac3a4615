/*
 * Wraps a click listener so that clicks within intervalMs (800 ms by default) of the view's last
 * accepted click are dropped.
 */
package com.prirovio.fundesktopcomponent.util

import android.os.SystemClock
import android.view.View
import com.prirovio.fundesktopcomponent.R

const val SINGLE_CLICK_INTERVAL_MS = 800L

fun View.setOnSingleClickListener(intervalMs: Long = SINGLE_CLICK_INTERVAL_MS, listener: (View) -> Unit) {
    setOnClickListener {
        val currentTime: Long = SystemClock.elapsedRealtime()
        val lastClickTime = getTag(R.id.view_click_time) as? Long ?: 0L
        // elapsedRealtime ignores wall-clock changes. A view with no stored tag reads 0, so its
        // first click always passes.
        if (currentTime - lastClickTime >= intervalMs) {
            setTag(R.id.view_click_time, currentTime)
            listener(it)
        }
    }
}
