/*
 * Shows purchase notices as a strip that scrolls left in an endless loop. setNotices inflates one
 * item view per notice and adds the whole set twice, then measures the width of one copy after
 * layout. A Choreographer frame callback moves the container's translationX left by a
 * density-scaled speed and wraps it by that width. The running flag gates start, startInternal,
 * stop and every frame. Touches are never consumed by the strip or its inner scroll view.
 */
package com.prirovio.fundesktopcomponent.mine.util

import android.content.Context
import android.util.AttributeSet
import android.view.Choreographer
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.databinding.ItemVipPurchaseNoticeBinding
import com.prirovio.fundesktopcomponent.mine.bean.VipPurchaseNotice

class VipPurchaseNoticeMarqueeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Scrolling is driven by translation only, so the scroll view ignores touches.
    private val scrollView = object : HorizontalScrollView(context) {
        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = false

        override fun onTouchEvent(ev: MotionEvent): Boolean = false
    }.apply {
        isHorizontalScrollBarEnabled = false
        overScrollMode = OVER_SCROLL_NEVER
        isNestedScrollingEnabled = false
        isClickable = false
        isFocusable = false
        isFocusableInTouchMode = false
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    private val scrollContainer = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * Speed is in dp per second converted to pixels; at density 3 the default 56 gives 168 px per
     * second.
     */
    private var speedPxPerSecond = 56f * resources.displayMetrics.density
    private var startDelayMs = 0L
    /**
     * Width of one copy of the notices. Zero means not measured yet, which blocks start.
     */
    private var loopWidth = 0
    private var offsetX = 0f
    /**
     * Zero means no earlier frame, so the first frame only records its time and does not move the
     * strip.
     */
    private var lastFrameTimeNanos = 0L
    private var running = false
    private var resumeAfterUpdate = false
    private val startRunnable = Runnable { startInternal() }
    private val frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            if (!running) return

            if (lastFrameTimeNanos != 0L && loopWidth > 0) {
                // Movement uses real elapsed time, so dropped frames keep the speed steady: a 16
                // ms frame at 168 px/s moves about 2.7 px.
                val elapsedSeconds = (frameTimeNanos - lastFrameTimeNanos) / 1_000_000_000f
                offsetX -= speedPxPerSecond * elapsedSeconds
                // Because the second copy matches the first, jumping back by loopWidth looks
                // seamless. For example, -1005 with loopWidth 1000 becomes -5. The loop also
                // covers a long pause that moved the strip more than one width.
                while (offsetX <= -loopWidth) {
                    offsetX += loopWidth
                }
                scrollContainer.translationX = offsetX
            }

            lastFrameTimeNanos = frameTimeNanos
            // A frame callback fires once, so it posts itself again to keep scrolling.
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    init {
        clipChildren = true
        clipToPadding = true
        isClickable = false
        isFocusable = false
        scrollView.addView(scrollContainer)
        addView(scrollView)

        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.VipPurchaseNoticeMarqueeView
            )
            // Read in dp per second and scaled by density, with the same default as the field.
            speedPxPerSecond = typedArray.getFloat(
                R.styleable.VipPurchaseNoticeMarqueeView_marqueeSpeedDps,
                56f
            ) * resources.displayMetrics.density
            startDelayMs = typedArray.getInt(
                R.styleable.VipPurchaseNoticeMarqueeView_marqueeStartDelayMs,
                0
            ).toLong()
            typedArray.recycle()
        }
    }

    fun setNotices(notices: List<VipPurchaseNotice>) {
        // Taken before stop() clears running, so a strip that was scrolling restarts after the
        // rebuild.
        resumeAfterUpdate = running
        stop()
        scrollContainer.removeAllViews()
        offsetX = 0f
        loopWidth = 0
        scrollContainer.translationX = 0f
        if (notices.isEmpty()) return

        // Items are added twice so the second copy follows the first seamlessly.
        repeat(2) {
            notices.forEach { notice ->
                scrollContainer.addView(createItemView(notice))
            }
        }

        // Posted to run after layout, because measuredWidth is still zero right after addView.
        scrollContainer.post {
            loopWidth = measureLoopWidth()
            // Extra copies keep the strip covered when one copy is narrower than the view.
            if (loopWidth > 0 && scrollContainer.childCount == notices.size * 2) {
                repeat(width / loopWidth) {
                    notices.forEach { notice ->
                        scrollContainer.addView(createItemView(notice))
                    }
                }
            }
            if (resumeAfterUpdate || isShown) {
                start()
            }
        }
    }

    private fun measureLoopWidth(): Int {
        // Only the first half of the children is summed, since each notice was added twice.
        val originalItemCount = scrollContainer.childCount / 2
        if (originalItemCount <= 0) return 0

        var totalWidth = 0
        for (index in 0 until originalItemCount) {
            val child = scrollContainer.getChildAt(index)
            val params = child.layoutParams as? ViewGroup.MarginLayoutParams
            totalWidth += child.measuredWidth
            if (params != null) {
                // Margins are counted so the wrap distance matches the real spacing between the
                // two copies.
                totalWidth += params.marginStart + params.marginEnd
            }
        }
        return totalWidth
    }

    private fun createItemView(notice: VipPurchaseNotice): LinearLayout {
        val itemBinding = ItemVipPurchaseNoticeBinding.inflate(
            LayoutInflater.from(context),
            scrollContainer,
            false
        )
        itemBinding.phoneTv.text = notice.maskedPhone
        itemBinding.productTv.text = notice.productName
        if (notice.avatarRes == null) {
            itemBinding.avatarIv.setImageResource(R.mipmap.ic_head_default)
        } else {
            itemBinding.avatarIv.setImageResource(notice.avatarRes)
        }
        return itemBinding.root
    }

    fun start() {
        // Calls made while running, with no items, or before measuring do nothing. Clearing a
        // pending start first prevents two delayed starts.
        if (running || scrollContainer.childCount == 0 || loopWidth <= 0) return
        removeCallbacks(startRunnable)
        if (startDelayMs > 0L) {
            postDelayed(startRunnable, startDelayMs)
        } else {
            startInternal()
        }
    }

    private fun startInternal() {
        // Checked again because setNotices or stop may run during the start delay.
        if (running || scrollContainer.childCount == 0 || loopWidth <= 0) return
        running = true
        // Resetting the time stops the first frame from moving by a time gap from an earlier run.
        lastFrameTimeNanos = 0L
        Choreographer.getInstance().postFrameCallback(frameCallback)
    }

    /**
     * offsetX is kept, so a later start continues from the current position.
     */
    fun stop() {
        running = false
        lastFrameTimeNanos = 0L
        removeCallbacks(startRunnable)
        Choreographer.getInstance().removeFrameCallback(frameCallback)
    }

    /**
     * Stopping here ends the self-reposting frame callback and any delayed start once the view
     * leaves the window.
     */
    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    /**
     * Returning false here and in onTouchEvent means the strip never consumes a touch.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = false

    override fun onTouchEvent(ev: MotionEvent): Boolean = false

}
