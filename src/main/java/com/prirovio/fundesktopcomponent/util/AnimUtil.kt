package com.prirovio.fundesktopcomponent.util

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View
import com.prirovio.fundesktopcomponent.R

/** Small view animations. */
object AnimUtil {

    /**
     * A slow, endless scale pulse. The running animator is kept on the view, so calling this again
     * does not stack a second pulse; it ends when the view is detached.
     */
    fun startBreathAnimation(view: View) {
        val running = view.getTag(R.id.breath_animator) as? ValueAnimator
        if (running != null && running.isRunning) return
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.05f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.05f, 1f)
        ).apply {
            duration = 1600L
            repeatCount = ValueAnimator.INFINITE
        }
        view.setTag(R.id.breath_animator, animator)
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                animator.cancel()
                v.removeOnAttachStateChangeListener(this)
            }
        })
        animator.start()
    }
}
