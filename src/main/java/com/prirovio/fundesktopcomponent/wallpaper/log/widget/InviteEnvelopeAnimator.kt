/*
 * The looping animation of the friend-invite screens: the envelope floats up and down with a slight
 * tilt while the two avatars breathe in turn. start() is safe to call again while it runs; stop()
 * cancels it and puts the three views back to rest.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

class InviteEnvelopeAnimator(
    private val envelope: View,
    private val avatarLeft: View,
    private val avatarRight: View
) {

    private var animator: Animator? = null

    fun start() {
        if (animator?.isStarted == true) return
        val floatPx = envelope.resources.displayMetrics.density * FLOAT_DP
        val envelopeAnim = ObjectAnimator.ofPropertyValuesHolder(
            envelope,
            PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f, -floatPx, 0f),
            PropertyValuesHolder.ofFloat(View.ROTATION, 0f, -TILT_DEGREES, 0f, TILT_DEGREES, 0f)
        ).loop(PERIOD_MS)
        // The right avatar starts half a period later, so the two breathe in turn.
        val leftAnim = breathe(avatarLeft)
        val rightAnim = breathe(avatarRight).apply { startDelay = PERIOD_MS / 2 }
        animator = AnimatorSet().apply {
            interpolator = AccelerateDecelerateInterpolator()
            playTogether(envelopeAnim, leftAnim, rightAnim)
            start()
        }
    }

    fun stop() {
        animator?.cancel()
        animator = null
        envelope.translationY = 0f
        envelope.rotation = 0f
        for (v in listOf(avatarLeft, avatarRight)) {
            v.scaleX = 1f
            v.scaleY = 1f
        }
    }

    private fun breathe(view: View): ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(
        view,
        PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, BREATH_SCALE, 1f),
        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, BREATH_SCALE, 1f)
    ).loop(PERIOD_MS)

    private fun ObjectAnimator.loop(durationMs: Long): ObjectAnimator = apply {
        duration = durationMs
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.RESTART
    }

    private companion object {
        const val PERIOD_MS = 1600L
        const val FLOAT_DP = 8f
        const val TILT_DEGREES = 4f
        const val BREATH_SCALE = 1.08f
    }
}
