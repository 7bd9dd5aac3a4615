/*
 * Adds one row of tappable text labels to the end of a panel's root layout and marks one index as
 * selected. CityVH and CarouselTimeVH call it from bind() and rebuild the row after every pick.
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

private const val OPTION_ROW_TAG = "option_row"

/**
 * 面板里的一排文字选项，加在面板根布局末尾（再次调用时替换上一排）：选中项不透明，其余半透明，点选回调其序号。
 */
internal fun LinearLayout.showOptionRow(labels: List<String>, selected: Int, onPick: (Int) -> Unit) {
    // The tag finds the row added by the previous call so it can be replaced. A selected index of
    // -1, or one out of range, highlights nothing.
    findViewWithTag<View>(OPTION_ROW_TAG)?.let { removeView(it) }
    val padding = (8 * resources.displayMetrics.density).toInt()
    val row = LinearLayout(context).apply {
        tag = OPTION_ROW_TAG
        orientation = LinearLayout.HORIZONTAL
    }
    labels.forEachIndexed { index, label ->
        row.addView(TextView(context).apply {
            text = label
            setPadding(padding, padding, padding, padding)
            isSelected = index == selected
            alpha = if (index == selected) 1f else 0.5f
            setOnClickListener { onPick(index) }
        })
    }
    addView(row)
}
