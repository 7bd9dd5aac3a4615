/*
 * Keeps a small calendar widget up to date with today's month/day, a weekday label and a grid fed
 * by CalendarSmallWidgetSetService. updateWidgetByWidgetCustomBean paints these from the saved
 * WidgetCustomBean and adds font color, background, click and overdue handling. It then pushes the
 * views and calls setAlarmTask with NEW_DAY. onReceive answers NEW_DAY by rebuilding the date,
 * weekday and grid adapter from the current time for the id in the intent, and answers
 * USER_INFO_CHANGE by reloading the widget from its cached configuration.
 */
package com.prirovio.fundesktopcomponent.deskComponent.component

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.widget.RemoteViews
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseAppWidgetProvider
import com.prirovio.fundesktopcomponent.deskComponent.bean.bgSmallBitmapOrTransparent
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean
import java.util.Calendar

class CalendarSmallWidget : BaseAppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent) {
        // Base class handling runs before this widget's own actions are checked.
        super.onReceive(context, intent)
        val action = intent.action
        if (NEW_DAY == action) {
            // Without an id extra this is INVALID_APPWIDGET_ID, and the update below is issued for
            // that value; the partial update keeps the colours, background and tap target.
            val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            val views = RemoteViews(context.packageName, R.layout.widget_calendar_small)
            val calendar = Calendar.getInstance()
            val year = calendar[Calendar.YEAR]
            // One is added because Calendar months are zero-based: 31 December gives 12, and
            // tv_date reads "12/31".
            val month = calendar[Calendar.MONTH] + 1
            val day = calendar[Calendar.DATE]
            val weekDay = calendar[Calendar.DAY_OF_WEEK]
            val gridViewIntent = Intent(context, CalendarSmallWidgetSetService::class.java)
            gridViewIntent.putExtra("fontColor", findCachedWidgetBean(context, appWidgetId)?.fontColor ?: Color.WHITE)
            gridViewIntent.data = Uri.parse(gridViewIntent.toUri(Intent.URI_INTENT_SCHEME))
            views.setRemoteAdapter(R.id.grid_view, gridViewIntent)
            views.setTextViewText(R.id.tv_date, "$month/$day")
            var weekLabel = ""
            // Calendar.DAY_OF_WEEK is always 1 (SUNDAY) through 7 (SATURDAY), so one of these
            // branches always replaces the empty label.
            when (weekDay) {
                Calendar.SUNDAY -> {
                    weekLabel = "星期日"
                }
                Calendar.MONDAY -> {
                    weekLabel = "星期一"
                }
                Calendar.TUESDAY -> {
                    weekLabel = "星期二"
                }
                Calendar.WEDNESDAY -> {
                    weekLabel = "星期三"
                }
                Calendar.THURSDAY -> {
                    weekLabel = "星期四"
                }
                Calendar.FRIDAY -> {
                    weekLabel = "星期五"
                }
                Calendar.SATURDAY -> {
                    weekLabel = "星期六"
                }
            }
            views.setTextViewText(R.id.tv_week, weekLabel)
            AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetId, views)
        }
        else if (action == "com.prirovio.USER_INFO_CHANGE") {
            val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            reloadCachedWidget(context, appWidgetId)
        }
    }

    override fun updateWidgetByWidgetCustomBean(context: Context, widgetCustomBean: WidgetCustomBean, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        super.updateWidgetByWidgetCustomBean(context, widgetCustomBean, appWidgetManager, appWidgetId)
        val views = RemoteViews(context.packageName, R.layout.widget_calendar_small)
        val calendar = Calendar.getInstance()
        val month = calendar[Calendar.MONTH] + 1
        val day = calendar[Calendar.DATE]
        val weekDay = calendar[Calendar.DAY_OF_WEEK]
        val intent = Intent(context, CalendarSmallWidgetSetService::class.java)
        // Through this extra, the grid's service receives the same font color as the date and
        // weekday texts.
        intent.putExtra("fontColor", widgetCustomBean.fontColor)
        intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
        views.setRemoteAdapter(R.id.grid_view, intent)
        views.setTextColor(R.id.tv_date, widgetCustomBean.fontColor)
        views.setTextViewText(R.id.tv_date, "$month/$day")
        var weekLabel = ""
        when (weekDay) {
            Calendar.SUNDAY -> {
                weekLabel = "星期日"
            }
            Calendar.MONDAY -> {
                weekLabel = "星期一"
            }
            Calendar.TUESDAY -> {
                weekLabel = "星期二"
            }
            Calendar.WEDNESDAY -> {
                weekLabel = "星期三"
            }
            Calendar.THURSDAY -> {
                weekLabel = "星期四"
            }
            Calendar.FRIDAY -> {
                weekLabel = "星期五"
            }
            Calendar.SATURDAY -> {
                weekLabel = "星期六"
            }
        }
        views.setTextColor(R.id.tv_week, widgetCustomBean.fontColor)
        views.setTextViewText(R.id.tv_week, weekLabel)
        views.bgSmallBitmapOrTransparent(
            R.id.iv_bg_img,widgetCustomBean)
        clickToWidgetCustomActivity(context, views, widgetCustomBean, appWidgetId)
        dealWidgetOverDue(context, appWidgetId, views, CalendarSmallWidget::class.java)
        // Every change to views has to be made before this call, because RemoteViews edits made
        // after it are not sent to the widget.
        appWidgetManager.updateAppWidget(appWidgetId, views)
        // NEW_DAY is the action handled by the first branch of onReceive, which refreshes the date
        // texts without re-reading the bean.
        setAlarmTask(context, appWidgetId, CalendarSmallWidget::class.java, NEW_DAY)
    }
}
