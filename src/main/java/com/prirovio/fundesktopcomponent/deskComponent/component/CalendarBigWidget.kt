/*
 * Drives a large calendar widget that shows today's month/day, a weekday label, the lunar date
 * string and a grid backed by CalendarBigWidgetSetService. updateWidgetByWidgetCustomBean builds
 * the full view from the saved WidgetCustomBean, applying its font color and background and wiring
 * the click and overdue handling. It then pushes the views and calls setAlarmTask with NEW_DAY.
 * When a NEW_DAY broadcast arrives, onReceive rebuilds the date texts and grid adapter from the
 * current time, while USER_INFO_CHANGE reloads the widget from its cached configuration.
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
import com.prirovio.fundesktopcomponent.deskComponent.bean.bgBigBitmapOrTransparent
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean
import com.prirovio.fundesktopcomponent.util.LunarCalender
import java.util.Calendar

class CalendarBigWidget : BaseAppWidgetProvider() {
    override fun onReceive(context: Context, intent: Intent) {
        // The base receiver runs first, so its own action handling happens before the two actions
        // checked here.
        super.onReceive(context, intent)
        val action = intent.action
        if (NEW_DAY == action) {
            // A missing id extra falls back to INVALID_APPWIDGET_ID, which is then passed straight
            // to partiallyUpdateAppWidget.
            val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            val views = RemoteViews(context.packageName, R.layout.calendar_big_widget)
            val calendar = Calendar.getInstance()
            val year = calendar[Calendar.YEAR]
            // Calendar months start at zero, so one is added: on the 7th of March this gives 3,
            // tv_date shows "3/7", and the same 1-based month goes to getLunarString.
            val month = calendar[Calendar.MONTH] + 1
            val day = calendar[Calendar.DATE]
            val weekDay = calendar[Calendar.DAY_OF_WEEK]
            val lunar = LunarCalender().getLunarString(year, month, day)
            val gridViewIntent = Intent(context, CalendarBigWidgetSetService::class.java)
            gridViewIntent.putExtra("fontColor", findCachedWidgetBean(context, appWidgetId)?.fontColor ?: Color.WHITE)
            gridViewIntent.data = Uri.parse(gridViewIntent.toUri(Intent.URI_INTENT_SCHEME))
            views.setRemoteAdapter(R.id.grid_view, gridViewIntent)
            views.setTextViewText(R.id.tv_date, "$month/$day")
            var weekLabel = ""
            // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so one of the seven branches
            // always replaces the empty label.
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
            views.setTextViewText(R.id.tv_lunar, lunar)
            AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetId, views)
        }
        else if (action == "com.prirovio.USER_INFO_CHANGE") {
            val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            reloadCachedWidget(context, appWidgetId)
        }
    }

    override fun updateWidgetByWidgetCustomBean(context: Context, widgetCustomBean: WidgetCustomBean, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        super.updateWidgetByWidgetCustomBean(context, widgetCustomBean, appWidgetManager, appWidgetId)
        val views = RemoteViews(context.packageName, R.layout.calendar_big_widget)
        val calendar = Calendar.getInstance()
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH] + 1
        val day = calendar[Calendar.DATE]
        val weekDay = calendar[Calendar.DAY_OF_WEEK]
        val lunar = LunarCalender().getLunarString(year, month, day)
        val intent = Intent(context, CalendarBigWidgetSetService::class.java)
        // Through this extra, the service behind the grid receives the same font color that is
        // applied to the date, weekday and lunar texts here.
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
        views.setTextColor(R.id.tv_lunar, widgetCustomBean.fontColor)
        views.setTextViewText(R.id.tv_lunar, lunar)
        views.bgBigBitmapOrTransparent(
            R.id.iv_bg_img,widgetCustomBean)
        clickToWidgetCustomActivity(context, views, widgetCustomBean, appWidgetId)
        dealWidgetOverDue(context, appWidgetId, views, CalendarBigWidget::class.java)
        // All setters, including the click and overdue handling, must run before this call,
        // because RemoteViews changes made afterwards are not sent to the widget.
        appWidgetManager.updateAppWidget(appWidgetId, views)
        // Registered after the update and tied to NEW_DAY, the action whose branch in onReceive
        // refreshes the date texts, reading only the grid font colour from the cached bean.
        setAlarmTask(context, appWidgetId, CalendarBigWidget::class.java, NEW_DAY)
    }

}
