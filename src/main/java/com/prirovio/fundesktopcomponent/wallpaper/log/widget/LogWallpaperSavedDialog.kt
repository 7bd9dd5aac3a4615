/*
 * Shows a full-width, centered dialog with the saved canvas name and a looping demo: a hand taps
 * one rounded image, the images cross-fade, and the hand moves to a point on the second image and
 * taps again. onStart sets playing and posts playDemo. playDemo waits for layout, places the hand,
 * then builds and starts one animation cycle that reposts itself when it ends. onStop clears
 * playing and cancels the animator, which ends the loop. The companion records in shared
 * preferences whether the dialog has been shown before.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AccelerateDecelerateInterpolator
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import com.prirovio.fundesktopcomponent.databinding.DialogLogWallpaperSavedBinding
import com.prirovio.fundesktopcomponent.util.setOnSingleClickListener

class LogWallpaperSavedDialog(context: Context, canvasName: String) : Dialog(context) {

    private val binding = DialogLogWallpaperSavedBinding.inflate(layoutInflater)

    private var demoAnimator: AnimatorSet? = null
    /**
     * Checked before every repost. Only onStart sets it true and only onStop sets it false, so
     * callbacks queued before a stop do nothing.
     */
    private var playing = false

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        window!!.apply {
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = Gravity.CENTER
            }
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        setCanceledOnTouchOutside(false)
        // A name that is empty or only whitespace falls back to a default label.
        binding.nameTv.text = canvasName.ifBlank { "Log壁纸" }
        val radius = dp(16f)
        val shapeAppearance = ShapeAppearanceModel.builder()
            .setAllCorners(CornerFamily.ROUNDED, radius)
            .build()
        binding.demoIv1.shapeAppearanceModel = shapeAppearance
        binding.demoIv2.shapeAppearanceModel = shapeAppearance
        binding.confirmTv.setOnSingleClickListener { dismiss() }
    }

    override fun onStart() {
        super.onStart()
        playing = true
        // Posting defers the first run until after the view hierarchy has had a chance to lay out.
        binding.handIv.post { if (playing) playDemo() }
    }

    override fun onStop() {
        playing = false
        // Listeners are removed before cancel because cancelling an AnimatorSet calls
        // onAnimationEnd, which would otherwise try to queue another cycle.
        demoAnimator?.removeAllListeners()
        demoAnimator?.cancel()
        demoAnimator = null
        super.onStop()
    }

    private fun playDemo() {
        val hand = binding.handIv
        val img1 = binding.demoIv1
        val img2 = binding.demoIv2
        // Before layout, widths are zero and the offsets would be wrong, so it re-posts itself
        // until both views have a size.
        if (hand.width <= 0 || img1.width <= 0) {
            hand.post { if (playing) playDemo() }
            return
        }

        // Pivot sits on the fingertip of the hand image
        val handAnchorX = hand.width * TIP_X
        val handAnchorY = hand.height * TIP_Y
        // Scaling around this point makes each tap shrink toward the fingertip. For example, a
        // 100x120 px hand gets a pivot at (22, 7.2).
        hand.pivotX = handAnchorX
        hand.pivotY = handAnchorY

        // The cycle starts with the fingertip on the first image's point and ends on the second
        // image's point.
        val (startOffsetX, startOffsetY) = handOffset(img1, MINE_X, MINE_Y, handAnchorX, handAnchorY)
        val (finalOffsetX, finalOffsetY) = handOffset(img2, WORKS_X, WORKS_Y, handAnchorX, handAnchorY)

        // The previous cycle ends with the hand faded out and the image alphas swapped, so every
        // animated property is restored first.
        resetDemo(startOffsetX, startOffsetY)

        val fadeOut = ObjectAnimator.ofFloat(img1, View.ALPHA, 1f, 0f)
        val fadeIn = ObjectAnimator.ofFloat(img2, View.ALPHA, 0f, 1f)
        val crossFade = AnimatorSet().apply {
            playTogether(fadeOut, fadeIn)
            duration = 300
        }

        val moveX = ObjectAnimator.ofFloat(hand, View.TRANSLATION_X, startOffsetX, finalOffsetX)
        val moveY = ObjectAnimator.ofFloat(hand, View.TRANSLATION_Y, startOffsetY, finalOffsetY)
        val moveAnim = AnimatorSet().apply {
            playTogether(moveX, moveY)
            duration = 700
            startDelay = 400
            interpolator = AccelerateDecelerateInterpolator()
        }

        val secondHandFadeOut = ObjectAnimator.ofFloat(hand, View.ALPHA, 1f, 0f)
        val firstFadeIn = ObjectAnimator.ofFloat(img1, View.ALPHA, 0f, 1f)
        val secondFadeOut = ObjectAnimator.ofFloat(img2, View.ALPHA, 1f, 0f)
        val reset = AnimatorSet().apply {
            playTogether(secondHandFadeOut, firstFadeIn, secondFadeOut)
            duration = 300
            startDelay = 1000
        }

        val firstTap = tap().apply { startDelay = 500 }

        // One cycle lasts 4000 ms: tap (500 ms delay + 400 ms), cross-fade (300 ms), move (400 ms
        // delay + 700 ms), tap (400 ms), then reset (1000 ms delay + 300 ms).
        demoAnimator = AnimatorSet().apply {
            playSequentially(
                firstTap,
                crossFade,
                moveAnim,
                tap(),
                reset,
            )
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // playing is checked again inside the posted block because onStop may run
                    // between the end and the posted call.
                    if (playing) hand.post { if (playing) playDemo() }
                }
            })
        }
        demoAnimator?.start()
    }

    private fun tap(): Animator {
        val hand = binding.handIv
        // Scales from 1 to 0.8 and back over 400 ms.
        return ObjectAnimator.ofPropertyValuesHolder(
            hand,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.8f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.8f, 1f)
        ).setDuration(400)
    }

    private fun resetDemo(startOffsetX: Float, startOffsetY: Float) {
        binding.demoIv1.alpha = 1f
        binding.demoIv2.alpha = 0f
        binding.handIv.apply {
            alpha = 1f
            translationX = startOffsetX
            translationY = startOffsetY
            scaleX = 1f
            scaleY = 1f
        }
    }

    private fun handOffset(
        image: View,
        x: Float,
        y: Float,
        handAnchorX: Float,
        handAnchorY: Float,
    ): Pair<Float, Float> {
        val demoLayout = binding.demoLayout
        val hand = binding.handIv
        // For example, demoLayout.left 20, image.left 10, width 200 and x 0.93 give fingerX 216.
        // With hand.left 50 and anchor 22, translationX is 144.
        val fingerX = demoLayout.left + image.left + image.width * x
        val fingerY = demoLayout.top + image.top + image.height * y
        return (fingerX - hand.left - handAnchorX) to (fingerY - hand.top - handAnchorY)
    }

    private fun dp(value: Float): Float =
        value * context.resources.displayMetrics.density

    companion object {
        private const val PREF_NAME = "log_wallpaper"
        private const val KEY_SAVED_SHOWN = "saved_dialog_shown"
        private const val MINE_X = 0.93f
        private const val MINE_Y = 0.70f
        private const val WORKS_X = 0.13f
        private const val WORKS_Y = 0.80f
        private const val TIP_X = 0.22f
        private const val TIP_Y = 0.06f

        /**
         * Returns true only the first time it is called for this app's data, and false afterwards.
         * The flag is written with apply, so it is saved asynchronously.
         */
        fun markShownIfFirst(context: Context): Boolean {
            val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            return if (prefs.getBoolean(KEY_SAVED_SHOWN, false)) {
                false
            } else {
                prefs.edit().putBoolean(KEY_SAVED_SHOWN, true).apply()
                true
            }
        }
    }
}
