/*
 * The auto-renew block's row of partner logos, scrolling left without end while started. The logo
 * list is laid out twice so the row wraps seamlessly; start/stop follow the block's visibility.
 */
package com.prirovio.fundesktopcomponent.mine.util

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.prirovio.fundesktopcomponent.R

/**
 * setLogoList must be called before start, because start does nothing while there are no logos.
 */
class VipDaikouMarqueeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val container = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
    }
    /**
     * 40 dp per second, converted to pixels for this screen.
     */
    private val speedPxPerSecond = 40f * resources.displayMetrics.density
    private var animator: ValueAnimator? = null
    /**
     * The number of logos in one copy; children 0 until logoCount form the first copy.
     */
    private var logoCount = 0
    /**
     * stop clears this, so a layout callback queued by start before stop creates no animator.
     */
    private var running = false

    init {
        clipChildren = true
        addView(container)
    }

    fun setLogoList(logos: List<Int>) {
        // Stopping first keeps the old animation from moving the new views.
        stop()
        container.removeAllViews()
        logoCount = logos.size
        val inflater = LayoutInflater.from(context)
        // With two copies, shifting left by one copy's width puts the second copy where the first
        // began, so each restart at 0 is invisible.
        repeat(2) {
            logos.forEach { res ->
                val item = inflater.inflate(R.layout.item_vip_daikou_icon, container, false)
                item.findViewById<ImageView>(R.id.iconIv).setImageResource(res)
                container.addView(item)
            }
        }
    }

    fun start() {
        // A running animator or an empty list makes start a no-op.
        if (animator != null || logoCount == 0) return
        running = true
        // Posting waits for layout, so the child widths are measured.
        container.post {
            // For example, 5 logos at 60 px each give a loopWidth of 300.
            val loopWidth = (0 until logoCount).sumOf { container.getChildAt(it).width }
            // Checked again after the wait, because stop may have run, the row may still be 0
            // wide, or another start may have built the animator.
            if (!running || loopWidth <= 0 || animator != null) return@post
            animator = ValueAnimator.ofFloat(0f, -loopWidth.toFloat()).apply {
                // Duration is width over speed: 300 px at density 2 (80 px/s) gives 3.75 s, so
                // 3750 ms.
                duration = (loopWidth / speedPxPerSecond * 1000).toLong()
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener { container.translationX = it.animatedValue as Float }
                start()
            }
        }
    }

    fun stop() {
        running = false
        animator?.cancel()
        animator = null
    }

    override fun onDetachedFromWindow() {
        // Stopping on detach ends the infinite animator with the view.
        stop()
        super.onDetachedFromWindow()
    }

}
