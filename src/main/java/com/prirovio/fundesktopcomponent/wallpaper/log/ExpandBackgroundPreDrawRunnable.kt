/*
 * Reopens the activity's collapsed background when run, but only if the scroll view is showing and
 * the activity still reports the background as collapsed.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log

import android.view.View
import androidx.core.widget.NestedScrollView

// Runs before the next draw and expands the collapsed background while the scroll view is visible.
class ExpandBackgroundPreDrawRunnable(
    private val preDrawView: View,
    private val scroll: NestedScrollView,
    private val activity: LogWallpaperCutoutActivity,
) : Runnable {
    override fun run() {
        if (scroll.visibility == View.VISIBLE && activity.backgroundCollapsed) {
            // Checking backgroundCollapsed first means a repeated run does nothing once the
            // background is open.
            activity.setBackgroundCollapsed(false, true)
        }
    }
}
