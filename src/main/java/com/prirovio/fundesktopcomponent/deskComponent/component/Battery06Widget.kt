/*
 * Shows the battery percentage, a state picture and the charging state on a desktop widget. A full
 * rebuild reads level and status from BatteryManager, logs them, and applies the
 * WidgetCustomBean's font colour, background, click target and overdue handling. It then pushes
 * the views and asks AppForegroundService to register its battery receiver. onReceive reloads the
 * cached widget on a user-info change, or redraws the battery fields from intent extras on a
 * battery change. loadBatteryStatusView chooses the picture from the charging flag and from
 * whether the level is exactly 100.
 */
package com.prirovio.fundesktopcomponent.deskComponent.component

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.BatteryManager
import android.util.Log
import android.view.View
import android.widget.RemoteViews

import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseAppWidgetProvider
import com.prirovio.fundesktopcomponent.deskComponent.bean.bgSmallBitmapOrTransparent
import com.prirovio.fundesktopcomponent.deskComponent.configure.AppForegroundService
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean

/**
 * 在桌面展示电量
 */
class Battery06Widget : BaseAppWidgetProvider() {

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
                // Without a batteryLevel extra the widget shows "50%" and the non-full picture.
                val batteryLevel = intent.getIntExtra("batteryLevel", 50)
                val fontColor = intent.getIntExtra("fontColor", Color.parseColor("#FFFFFF"))
                // A fresh RemoteViews from the same layout; this branch sets only the battery
                // text, label, charging icon and state picture.
                val views = RemoteViews(
                    context.packageName,
                    R.layout.widget_battery_06
                )
                // 加载电量信息
                loadBatteryStatusView(views, isCharging, batteryLevel)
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

        // If the battery service lookup yields null, the let block below is skipped. A FULL status
        // counts as charging, so a full battery on the charger shows the charging picture, unless
        // the level is exactly 100.
        val views = RemoteViews(
            context.packageName,
            R.layout.widget_battery_06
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
            Log.e(TAG, "batteryLevel: $batPct  是否充电：$isCharging")
            loadBatteryStatusView(views, isCharging, batPct)
        }

        // 修改字体颜色
        views.setTextColor(R.id.tv_battery_value, widgetCustomBean.fontColor)
        // The value and the charging label share the bean's colour.
        views.setTextColor(R.id.tv_charging, widgetCustomBean.fontColor)

        // 更新tv背景图
        views.bgSmallBitmapOrTransparent(R.id.iv_bg_img, widgetCustomBean)

        // 设置背景图的点击事件
        clickToWidgetCustomActivity(context, views, widgetCustomBean, appWidgetId)

        // 处理过期事件
        dealWidgetOverDue(context, appWidgetId, views, Battery06Widget::class.java)

        // Sent only after all setters above have run.
        appWidgetManager.updateAppWidget(appWidgetId, views)

        // 注册监听
        val appForegroundService = AppForegroundService.getInstance()
        // Nothing is registered when getInstance returns null.
        appForegroundService?.registerBatteryReceiver()
    }

    /**
     * The picture set in the if/else is only a first choice, because the check at the end can
     * replace it.
     */
    private fun loadBatteryStatusView(
        views: RemoteViews,
        isCharging: Boolean,
        batteryLevel: Int
    ) {

        // E.g. 42 becomes "42%".
        views.setTextViewText(R.id.tv_battery_value, "$batteryLevel%")
        if (isCharging) {
            views.setTextViewText(R.id.tv_charging, "充电中")
            views.setViewVisibility(R.id.iv_charging, View.VISIBLE)
            views.setImageViewResource(R.id.iv_state_img, R.mipmap.battery_06_charging_img)
        } else {
            views.setTextViewText(R.id.tv_charging, "剩余电量")
            // GONE, unlike INVISIBLE, frees the icon's space in the layout.
            views.setViewVisibility(R.id.iv_charging, View.GONE)
            views.setImageViewResource(R.id.iv_state_img, R.mipmap.battery_06_50_img)
        }

        // Exactly 100 overrides the picture whether charging or not, e.g. 100 while charging shows
        // battery_06_100_img with the charging icon still visible. A level of 99 keeps the earlier
        // choice.
        if (batteryLevel == 100) {
            views.setImageViewResource(R.id.iv_state_img, R.mipmap.battery_06_100_img)
        }
    }

}
