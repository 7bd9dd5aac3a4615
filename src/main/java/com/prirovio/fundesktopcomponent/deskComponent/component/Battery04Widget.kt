/*
 * Shows the device battery percentage and charging state on a desktop widget. The widget is
 * rebuilt either in full or from a battery-change broadcast. The full path reads level and status
 * from the system BatteryManager, then applies the WidgetCustomBean's font colour, background,
 * click target and overdue handling before pushing the views. It then asks AppForegroundService to
 * register its battery receiver. onReceive reloads the cached widget on a user-info change, or
 * fills the battery fields from intent extras on a battery change; both paths share
 * loadBatteryStatusView.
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

/**
 * 在桌面展示电量
 */
class Battery04Widget : BaseAppWidgetProvider() {

    /**
     * The base handling always runs first; a null action or any other action gets nothing more
     * here.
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
                // Without a batteryLevel extra the widget shows "50%".
                val batteryLevel = intent.getIntExtra("batteryLevel", 50)
                val fontColor = intent.getIntExtra("fontColor", Color.parseColor("#FFFFFF"))
                // A fresh RemoteViews from the same layout; only the battery text, state label and
                // charging icon are set on it in this branch.
                val views = RemoteViews(
                    context.packageName,
                    R.layout.widget_battery_04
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

        // If the battery service lookup yields null, the let block below is skipped and the
        // layout's own battery text stays. A FULL status counts as charging, so a full battery
        // reads "充电中".
        val views = RemoteViews(
            context.packageName,
            R.layout.widget_battery_04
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
        // Both text views take the bean's fontColor so the value and the label match.
        views.setTextColor(R.id.tv_battery_state, widgetCustomBean.fontColor)


        // 更新tv背景图
        views.bgSmallBitmapOrTransparent(R.id.iv_bg_img, widgetCustomBean)

        // 设置背景图的点击事件
        clickToWidgetCustomActivity(context, views, widgetCustomBean, appWidgetId)

        // 处理过期事件
        dealWidgetOverDue(context, appWidgetId, views, Battery04Widget::class.java)

        // Pushed only after every setter above, since the views are sent as they stand at this
        // call.
        appWidgetManager.updateAppWidget(appWidgetId, views)

        // 注册监听
        val appForegroundService = AppForegroundService.getInstance()
        // When getInstance returns null, nothing is registered by this call.
        appForegroundService?.registerBatteryReceiver()
    }

    /**
     * Writes the level as a percent string, e.g. 76 becomes "76%". Charging shows the icon and
     * "充电中"; otherwise it shows "剩余电量" and makes the icon INVISIBLE, so it keeps its space in the
     * layout.
     */
    private fun loadBatteryStatusView(
        context: Context,
        views: RemoteViews,
        isCharging: Boolean,
        batteryLevel: Int
    ) {
        views.setTextViewText(
            R.id.tv_battery_value,
            "$batteryLevel%"
        )
        if (isCharging) {
            views.setViewVisibility(R.id.iv_charging, View.VISIBLE)
            views.setTextViewText(R.id.tv_battery_state, "充电中")
        } else {
            views.setTextViewText(R.id.tv_battery_state, "剩余电量")
            views.setViewVisibility(R.id.iv_charging, View.INVISIBLE)
        }
    }

}
