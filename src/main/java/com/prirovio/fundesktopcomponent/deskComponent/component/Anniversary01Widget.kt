/*
 * Draws the anniversary widget from its saved custom bean. It picks the background, fills in the
 * event name, the day count and the date, and colors every text. It then wires the click and
 * overdue handling, pushes the views, and schedules a NEW_DAY alarm. When that broadcast arrives,
 * onReceive redraws from the cache, so the count moves on with the date.
 */
package com.prirovio.fundesktopcomponent.deskComponent.component

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.deskComponent.bean.bgSmallBitmapOrTransparent
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean
import com.prirovio.fundesktopcomponent.util.LunarCalender
import com.prirovio.fundesktopcomponent.util.getDaysBetweenDates

/**
 * 纪念日样式1（026）：与定制页预览（Anniversary01VH）相同，"<事件>已经"、纪念日（公历或农历）、
 * 至今的天数（勾选包含当天时加 1）与字体颜色；背景未选时用默认图 bg_marry_01。
 * 每天零点（NEW_DAY）与会员状态变更时从缓存重画。
 */
class Anniversary01Widget : PlainWidgetProvider() {

    /**
     * super runs first. NEW_DAY is then handled here using the widget id carried in the intent; a
     * missing id falls back to INVALID_APPWIDGET_ID.
     */
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action == NEW_DAY) {
            reloadCachedWidget(
                context,
                intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            )
        }
    }

    override fun drawWidget(
        context: Context,
        widgetCustomBean: WidgetCustomBean,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        val views = RemoteViews(context.packageName, R.layout.widget_anniversary_01)
        // The default picture is used only when no image, no color (0) and no transparency were
        // chosen. Any one of these sends the background through bgSmallBitmapOrTransparent
        // instead.
        if (widgetCustomBean.bgImagePath.isNullOrEmpty() && widgetCustomBean.bgColor == 0 &&
            !widgetCustomBean.isBgTransparent
        ) {
            views.setImageViewResource(R.id.iv_bg_img, R.mipmap.bg_marry_01)
        } else {
            views.bgSmallBitmapOrTransparent(R.id.iv_bg_img, widgetCustomBean)
        }
        views.setTextViewText(
            R.id.tv_event_name,
            (widgetCustomBean.copy?.takeIf { it.isNotEmpty() } ?: DEFAULT_EVENT_NAME) + "已经"
        )
        val date = widgetCustomBean.date
        // With no date set, the count and date views keep whatever the layout holds.
        if (!date.isNullOrEmpty()) {
            // Counting is wrapped so that a date that cannot be counted shows a placeholder
            // instead of failing the whole draw. With the include-today option, 10 days between
            // dates is shown as 11.
            val dayCount = try {
                val days = getDaysBetweenDates(date)
                (if (widgetCustomBean.isContentSelectDay) days + 1 else days).toString()
            } catch (e: Exception) {
                "— —"
            }
            views.setTextViewText(R.id.tv_day_count, dayCount)
            views.setTextViewText(R.id.tv_event_date, eventDateText(date, widgetCustomBean.lunarDate))
        }
        views.setTextViewText(R.id.tv_day, "天")
        intArrayOf(R.id.tv_event_name, R.id.tv_day_count, R.id.tv_day, R.id.tv_event_date).forEach {
            views.setTextColor(it, widgetCustomBean.fontColor)
        }
        clickToWidgetCustomActivity(context, views, widgetCustomBean, appWidgetId)
        // Both the click and the overdue handling change the views before updateAppWidget.
        // Anything set on the views after that call would not reach the launcher.
        dealWidgetOverDue(context, appWidgetId, views, Anniversary01Widget::class.java)
        appWidgetManager.updateAppWidget(appWidgetId, views)
        setAlarmTask(context, appWidgetId, Anniversary01Widget::class.java, NEW_DAY)
    }

    companion object {
        /** 未填事件名时显示的事件名，定制页预览（Anniversary01VH）同用。 */
        const val DEFAULT_EVENT_NAME = "我们结婚"
    }

    /** 农历纪念日显示农历文字，否则显示公历 yyyy-MM-dd。 */
    private fun eventDateText(date: String, lunar: Boolean): String {
        if (!lunar) return date
        // A date such as 2020-05-20 gives [2020, 5, 20]. Any part that is not a number is dropped,
        // so a result other than three parts falls back to the plain text.
        val parts = date.split("-").mapNotNull { it.toIntOrNull() }
        if (parts.size != 3) return date
        return LunarCalender().getLunarString(parts[0], parts[1], parts[2])
    }
}
