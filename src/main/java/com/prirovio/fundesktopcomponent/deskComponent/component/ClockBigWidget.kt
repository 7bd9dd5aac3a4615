/*
 * Updates a large clock widget whose layout holds two time views, tc_time_12 and tc_time_24,
 * alongside a lunar date text. updateWidgetByWidgetCustomBean sets today's lunar string and lets
 * loadWidgetByConfig show the time view that matches the bean's timeFormat and apply its font
 * color and background. It then adds click and overdue handling, pushes the views and calls
 * setAlarmTask with NEW_DAY. A NEW_DAY broadcast only replaces the lunar text, and
 * USER_INFO_CHANGE reloads the widget from its cached configuration.
 */
package com.prirovio.fundesktopcomponent.deskComponent.component

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseAppWidgetProvider
import com.prirovio.fundesktopcomponent.deskComponent.bean.bgBigBitmapOrTransparent
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean
import com.prirovio.fundesktopcomponent.util.LunarCalender
import java.util.Calendar

class ClockBigWidget : BaseAppWidgetProvider() {
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        val action = intent.action
        if (action == NEW_DAY) {
            val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            val views = RemoteViews(context.packageName, R.layout.clock_big_widget)
            val calendar = Calendar.getInstance()
            val year = calendar[Calendar.YEAR]
            // Calendar months are zero-based, so the +1 hands getLunarString a 1-based month, e.g.
            // 5 for May.
            val month = calendar[Calendar.MONTH] + 1
            val day = calendar[Calendar.DATE]
            val lunar = LunarCalender().getLunarString(year, month, day)
            views.setTextViewText(R.id.tv_lunar, lunar)
            AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetId, views)
        }
        else if (action == "com.prirovio.USER_INFO_CHANGE") {
            // Falls back to INVALID_APPWIDGET_ID when the broadcast carries no widget id.
            val appWidgetId = intent.getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            )
            reloadCachedWidget(context, appWidgetId)
        }
    }

    override fun updateWidgetByWidgetCustomBean(context: Context, widgetCustomBean: WidgetCustomBean
                                                , appWidgetManager: AppWidgetManager, appWidgetId: Int
    ) {
        super.updateWidgetByWidgetCustomBean(context, widgetCustomBean, appWidgetManager, appWidgetId)
        val views = RemoteViews(context.packageName, R.layout.clock_big_widget)
        val calendar = Calendar.getInstance()
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH] + 1
        val day = calendar[Calendar.DATE]
        val lunar = LunarCalender().getLunarString(year, month, day)
        views.setTextViewText(R.id.tv_lunar, lunar)
        loadWidgetByConfig(views, widgetCustomBean)
        clickToWidgetCustomActivity(context, views, widgetCustomBean, appWidgetId)
        dealWidgetOverDue(context, appWidgetId, views, ClockBigWidget::class.java)
        // Applied after loadWidgetByConfig and the click and overdue handlers, because RemoteViews
        // changes made after updateAppWidget would not reach the widget.
        appWidgetManager.updateAppWidget(appWidgetId, views)
        // Ties the follow-up NEW_DAY broadcast to this widget class, whose onReceive then
        // refreshes only the lunar text.
        setAlarmTask(context, appWidgetId, ClockBigWidget::class.java, NEW_DAY)
    }

    private fun loadWidgetByConfig(view: RemoteViews, widgetCustomBean: WidgetCustomBean) {
        // Only the values 12 and 24 switch visibility; any other timeFormat leaves both time views
        // as the layout declares them.
        if (widgetCustomBean.timeFormat == 12) {
            view.setViewVisibility(R.id.tc_time_12,View.VISIBLE)
            view.setViewVisibility(R.id.tc_time_24,View.GONE)
        } else if (widgetCustomBean.timeFormat == 24) {
            view.setViewVisibility(R.id.tc_time_12,View.GONE)
            view.setViewVisibility(R.id.tc_time_24,View.VISIBLE)
        }
        // Both time views get the font color whichever one is visible, so the color holds under
        // either format.
        view.setTextColor(R.id.tc_time_12, widgetCustomBean.fontColor)
        view.setTextColor(R.id.tc_time_24, widgetCustomBean.fontColor)
        view.setTextColor(R.id.dateText, widgetCustomBean.fontColor)
        view.setTextColor(R.id.tv_lunar, widgetCustomBean.fontColor)
        view.bgBigBitmapOrTransparent(
            R.id.iv_bg_img,widgetCustomBean)

    }

}
