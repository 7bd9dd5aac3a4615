/*
 * Shows the battery percentage, a coloured ring and the charging state on a desktop widget. A full
 * rebuild reads level and status from BatteryManager, then applies the WidgetCustomBean's font
 * colour, background, click target and overdue handling before pushing the views. It then asks
 * AppForegroundService to register its battery receiver. onReceive reloads the cached widget on a
 * user-info change, or redraws the battery fields from intent extras on a battery change. Both
 * paths go through loadBatteryStatusView, which picks the ring colour from the level.
 */
package com.prirovio.fundesktopcomponent.deskComponent.component

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.BatteryManager
import android.view.View
import android.widget.RemoteViews

import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseAppWidgetProvider
import com.prirovio.fundesktopcomponent.deskComponent.bean.bgSmallBitmapOrTransparent
import com.prirovio.fundesktopcomponent.deskComponent.configure.AppForegroundService
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean
import com.prirovio.fundesktopcomponent.util.PieBitmap.PieBitmapCache

/**
 * 在桌面展示电量
 */
class Battery05Widget : BaseAppWidgetProvider() {

    /**
     * The base handling always runs first; only the two custom actions get extra work.
     */
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        var action = intent.getAction()

        action?.let {
            if (it == "com.prirovio.USER_INFO_CHANGE") {
                // A missing appWidgetId extra falls back to 0.
                val widgetId = intent.getIntExtra("appWidgetId", 0)
                reloadCachedWidget(context, widgetId)
            } else if (it == "com.prirovio.batteryChange") {
                val widgetId = intent.getIntExtra("appWidgetId", 0)
                val isCharging: Boolean = intent.getBooleanExtra("isCharging", false)
                // Without a batteryLevel extra the ring and text are drawn for 50.
                val batteryLevel = intent.getIntExtra("batteryLevel", 50)
                val fontColor = intent.getIntExtra("fontColor", Color.parseColor("#FFFFFF"))
                // A fresh RemoteViews from the same layout; this branch sets only the ring,
                // percent text, state label and charging icon.
                val views = RemoteViews(
                    context.packageName,
                    R.layout.widget_battery_05
                )
                // 加载电量信息
                loadBatteryStatusView(context, views, isCharging, batteryLevel)
                val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)
                appWidgetManager.partiallyUpdateAppWidget(widgetId, views)
            }
        }
    }

    override fun updateWidgetByWidgetCustomBean(
        context: Context,
        widgetCustomBean: WidgetCustomBean,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        super.updateWidgetByWidgetCustomBean(
            context,
            widgetCustomBean,
            appWidgetManager,
            appWidgetId
        )

        // If the battery service lookup yields null, the let block below is skipped and no ring is
        // drawn. A FULL status counts as charging.
        val views = RemoteViews(
            context.packageName,
            R.layout.widget_battery_05
        )

        // 读取电量
        val batteryManager =
            context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
        batteryManager?.let {
            //获取当前电量
            val batPct = it.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            // 电池状态
            val batteryStatus = it.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS)
            // 是否正在充电
            val isCharging =
                batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING || batteryStatus == BatteryManager.BATTERY_STATUS_FULL
            // 加载电量信息
            loadBatteryStatusView(context, views, isCharging, batPct)
        }

        // 修改字体颜色
        views.setTextColor(R.id.tv_battery_value, widgetCustomBean.fontColor)
        // The label view here is tv_charging, not a separate state view, so the state text and the
        // value share the bean's colour.
        views.setTextColor(R.id.tv_charging, widgetCustomBean.fontColor)

        // 更新tv背景图
        views.bgSmallBitmapOrTransparent(R.id.iv_bg_img, widgetCustomBean)

        // 设置背景图的点击事件
        clickToWidgetCustomActivity(context, views, widgetCustomBean, appWidgetId)

        // 处理过期事件
        dealWidgetOverDue(context, appWidgetId, views, Battery05Widget::class.java)

        // Sent only after all setters above have run.
        appWidgetManager.updateAppWidget(appWidgetId, views)

        // 注册监听
        val appForegroundService = AppForegroundService.getInstance()
        // Nothing is registered when getInstance returns null.
        appForegroundService?.registerBatteryReceiver()
    }

    /**
     * Draws the ring before the text so one call fills every battery field.
     */
    private fun loadBatteryStatusView(
        context: Context,
        views: RemoteViews,
        isCharging: Boolean,
        batteryLevel: Int
    ) {
        var radius = 82

        // Levels up to 20, including negatives, get a red ring, e.g. 15; levels 21 to 100 get the
        // #8595E9 ring, e.g. 60. Above 100 no ring bitmap is set.
        if (batteryLevel <= 20) {
            views.setImageViewBitmap(
                R.id.iv_progressBar,
                PieBitmapCache.getRingBitmap(context, radius, batteryLevel, "#FF0000")
            )
        } else if (batteryLevel <= 100) {
            views.setImageViewBitmap(
                R.id.iv_progressBar,
                PieBitmapCache.getRingBitmap(context, radius, batteryLevel, "#8595E9")
            )
        }
        // E.g. 60 becomes "60%".
        views.setTextViewText(R.id.tv_battery_value, "$batteryLevel%")
        if (isCharging) {
            views.setTextViewText(R.id.tv_charging, "充电中")
            views.setViewVisibility(R.id.iv_charging, View.VISIBLE)
        } else {
            views.setTextViewText(R.id.tv_charging, "剩余电量")
            // INVISIBLE keeps the icon's space, so the layout does not shift when charging starts.
            views.setViewVisibility(R.id.iv_charging, View.INVISIBLE)
        }
    }

}
