/*
 * Builds the cell list on creation and again on every data change, then maps each cell to a
 * RemoteViews. cells and today are shared between buildMonth and getViewAt, so each rebuild keeps
 * the highlight in step with the current date.
 */
package com.prirovio.fundesktopcomponent.deskComponent.component

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.prirovio.fundesktopcomponent.R
import java.util.Calendar

/**
 * 日历组件的月份网格（7 列，周日开头）：先是本月 1 号之前的空格，再是 1..月末；今天用 calendar_widget_item_now。
 * 文字颜色取 Intent 的 fontColor。每次 onDataSetChanged 按当天重新计算。
 */
class CalendarMonthViewsFactory(
    private val context: Context,
    intent: Intent
) : RemoteViewsService.RemoteViewsFactory {

    private val fontColor = intent.getIntExtra("fontColor", Color.WHITE)
    private val cells = ArrayList<Int>()
    private var today = 0

    override fun onCreate() = buildMonth()

    override fun onDataSetChanged() = buildMonth()

    private fun buildMonth() {
        cells.clear()
        val calendar = Calendar.getInstance()
        today = calendar[Calendar.DAY_OF_MONTH]
        val daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        calendar[Calendar.DAY_OF_MONTH] = 1
        // SUNDAY = 1，所以 1 号前的空格数是 DAY_OF_WEEK - 1；0 表示空格
        repeat(calendar[Calendar.DAY_OF_WEEK] - 1) { cells.add(0) }
        for (day in 1..daysInMonth) cells.add(day)
    }

    override fun onDestroy() = cells.clear()

    override fun getCount(): Int = cells.size

    override fun getViewAt(position: Int): RemoteViews {
        val day = cells.getOrElse(position) { 0 }
        val layout = if (day == today) R.layout.calendar_widget_item_now else R.layout.calendar_widget_item
        return RemoteViews(context.packageName, layout).apply {
            setTextViewText(R.id.tv_day, if (day == 0) "" else day.toString())
            // The today layout keeps its own text color. A blank cell (0) never matches today,
            // because day of month is at least 1.
            if (day != today) setTextColor(R.id.tv_day, fontColor)
        }
    }

    override fun getLoadingView(): RemoteViews? = null

    /**
     * The two view types match the two layouts that getViewAt can return.
     */
    override fun getViewTypeCount(): Int = 2

    override fun getItemId(position: Int): Long = position.toLong()

    override fun hasStableIds(): Boolean = true
}
