/*
 * A title bar that inflates its own layout into itself and reads texts, colour, icons,
 * visibilities and side paddings once, from CustomToolBar XML attributes in the constructor. Each
 * side has an image and a text view, and one listener serves both views of a side, so whichever is
 * shown triggers the same action. After construction, callers can change only the title text, the
 * right text's visibility and the click handlers. With no attributes set, only the left image is
 * visible.
 */
package com.prirovio.fundesktopcomponent.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.prirovio.fundesktopcomponent.R

/**
 * 页面顶部标题栏：左侧返回（图或字）、居中标题、右侧按钮（图或字），由 CustomToolBar 属性配置。
 */
class CustomToolBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val ivLeft: ImageView
    private val tvLeft: TextView
    private val tvTitle: TextView
    private val tvRight: TextView
    private val ivRight: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.custom_toolbar, this, true)
        ivLeft = findViewById(R.id.iv_left)
        tvLeft = findViewById(R.id.tv_left)
        tvTitle = findViewById(R.id.tv_title)
        tvRight = findViewById(R.id.tv_right)
        ivRight = findViewById(R.id.iv_right)
        // attrs may be null when the bar is built in code; every lookup then returns its default.
        val a = context.obtainStyledAttributes(attrs, R.styleable.CustomToolBar)
        try {
            tvTitle.text = a.getString(R.styleable.CustomToolBar_title)
            tvLeft.text = a.getString(R.styleable.CustomToolBar_tv_left)
            tvRight.text = a.getString(R.styleable.CustomToolBar_tv_right)
            // The hasValue guard keeps the layout's own text colours when tv_color is absent,
            // because getColor's fallback 0 would make the text fully transparent.
            if (a.hasValue(R.styleable.CustomToolBar_tv_color)) {
                val color = a.getColor(R.styleable.CustomToolBar_tv_color, 0)
                tvTitle.setTextColor(color)
                tvLeft.setTextColor(color)
                tvRight.setTextColor(color)
            }
            // A resource id of 0 means the attribute is unset, so the layout's image is kept.
            a.getResourceId(R.styleable.CustomToolBar_iv_left, 0).takeIf { it != 0 }?.let { ivLeft.setImageResource(it) }
            a.getResourceId(R.styleable.CustomToolBar_iv_right, 0).takeIf { it != 0 }?.let { ivRight.setImageResource(it) }
            ivLeft.visibility = visibleIf(a.getBoolean(R.styleable.CustomToolBar_isShowLeftImage, true))
            tvLeft.visibility = visibleIf(a.getBoolean(R.styleable.CustomToolBar_isShowLeftText, false))
            ivRight.visibility = visibleIf(a.getBoolean(R.styleable.CustomToolBar_isShowRightImage, false))
            tvRight.visibility = visibleIf(a.getBoolean(R.styleable.CustomToolBar_isShowRightText, false))
            // distance_left and distance_right replace only the horizontal padding, and an unset
            // one becomes 0; top and bottom padding stay as they were.
            val left = a.getDimensionPixelSize(R.styleable.CustomToolBar_distance_left, 0)
            val right = a.getDimensionPixelSize(R.styleable.CustomToolBar_distance_right, 0)
            setPadding(left, paddingTop, right, paddingBottom)
        } finally {
            // Recycling in finally returns the TypedArray even if a lookup throws.
            a.recycle()
        }
    }

    private fun visibleIf(show: Boolean) = if (show) View.VISIBLE else View.GONE

    fun setTitleText(title: String) {
        tvTitle.text = title
    }

    fun isShowRightTextView(show: Boolean) {
        tvRight.visibility = visibleIf(show)
    }

    /**
     * Both left views get the same listener, so a later call replaces it on both.
     */
    fun setOnLeftClick(listener: () -> Unit) {
        ivLeft.setOnClickListener { listener() }
        tvLeft.setOnClickListener { listener() }
    }

    fun setOnRightClick(listener: () -> Unit) {
        tvRight.setOnClickListener { listener() }
        ivRight.setOnClickListener { listener() }
    }
}
