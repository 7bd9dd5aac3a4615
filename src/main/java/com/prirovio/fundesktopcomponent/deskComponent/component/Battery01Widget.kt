/*
 * Draws the battery widget through drawPlainWidget with a level text. On a normal update the level
 * and charging state are read from BatteryManager. On the battery-change broadcast they come from
 * the intent extras, and the bean comes from the cache. A user-info change reloads the cached
 * widget instead.
 */
package com.prirovio.fundesktopcomponent.deskComponent.component

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import com.prirovio.fundesktopcomponent.base.BaseAppWidgetProvider
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean

/**
 * 电量组件：按保存的定制参数画出背景与电量（"NN%"，充电中加"充电中"）；
 * 电量变化广播（com.prirovio.batteryChange）带来新电量时整体重画，会员状态变更时从缓存重新加载。
 */
open class Battery01Widget : BaseAppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        val appWidgetId =
            intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        if (intent.action == USER_INFO_CHANGE) {
            reloadCachedWidget(context, appWidgetId)
        } else if (intent.action == "com.prirovio.batteryChange") {
            // With no cached bean for this id there is nothing to redraw, so the broadcast is
            // ignored. Missing extras default to 50% and not charging, for example "50%".
            val bean = findCachedWidgetBean(context, appWidgetId) ?: return
            drawPlainWidget(
                context,
                bean,
                AppWidgetManager.getInstance(context),
                appWidgetId,
                batteryText(intent.getIntExtra("batteryLevel", 50), intent.getBooleanExtra("isCharging", false))
            )
        }
    }

    override fun updateWidgetByWidgetCustomBean(
        context: Context,
        widgetCustomBean: WidgetCustomBean,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        super.updateWidgetByWidgetCustomBean(context, widgetCustomBean, appWidgetManager, appWidgetId)
        // A missing service gives level 0 and not charging. super runs before this read, so the
        // base update happens before the battery text is drawn.
        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
        val level = batteryManager?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: 0
        val isCharging = batteryManager?.isCharging ?: false
        drawPlainWidget(context, widgetCustomBean, appWidgetManager, appWidgetId, batteryText(level, isCharging))
    }

    private fun batteryText(level: Int, isCharging: Boolean) = if (isCharging) "$level% 充电中" else "$level%"
}
