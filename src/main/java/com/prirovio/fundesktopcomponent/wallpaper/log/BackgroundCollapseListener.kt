/*
 * Acts when the background animation ends: after an uncancelled expand, the scroll view wraps its
 * content and scrolls to the top.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewGroup

import androidx.core.widget.NestedScrollView

internal class BackgroundCollapseListener(
    private val collapsed: Boolean,
    private val scroll: NestedScrollView,
    private val activity: LogWallpaperCutoutActivity,
) : AnimatorListenerAdapter() {
    /**
     * Needed because Animator still calls onAnimationEnd after onAnimationCancel.
     */
    private var cancelled = false

    override fun onAnimationCancel(animation: Animator) {
        cancelled = true
    }

    override fun onAnimationEnd(animation: Animator) {
        if (cancelled || collapsed) return
        activity.updateHeight(scroll, ViewGroup.LayoutParams.WRAP_CONTENT)
        scroll.scrollTo(0, 0)
    }
}
