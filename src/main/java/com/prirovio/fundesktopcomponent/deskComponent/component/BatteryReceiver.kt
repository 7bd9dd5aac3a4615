/*
 * Reacts to battery broadcasts by turning the intent's level and scale into a whole percentage and
 * a charging flag, then comparing both with the values kept in the "battery_info" preferences.
 * Only when one of them has changed does it read the saved widget list from the
 * "my_widget_list.json" cache and decode it with Gson. For each entry whose widgetType matches a
 * battery widget, it sends an explicit broadcast to that widget class with the widget's id, the
 * new state and its font color. The new state is stored afterwards, so repeated identical readings
 * cause no further broadcasts.
 */
package com.prirovio.fundesktopcomponent.deskComponent.component

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import com.google.gson.reflect.TypeToken
import com.prirovio.fundesktopcomponent.deskComponent.configure.CacheConfig
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean
import com.prirovio.fundesktopcomponent.deskComponent.configure.widgetBroadcastPermission
import com.prirovio.fundesktopcomponent.util.FileCache
import com.prirovio.fundesktopcomponent.util.GsonUtil
import com.prirovio.fundesktopcomponent.util.SharedPreferencesHelper

class BatteryReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        val status = intent!!.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        // A full battery also counts as charging, so the flag stays true when a plugged-in device
        // reaches full.
        val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // Level is scaled to a percentage in float, e.g. level 3 with scale 4 gives 75.0; it is
        // truncated with toInt wherever it is compared, sent or stored.
        val batteryPct = level / scale.toFloat() * 100
        val sharedPreferencesHelper = SharedPreferencesHelper(context, "battery_info")
        val lastBatteryPct = sharedPreferencesHelper.getInt("batteryLevel", -1)
        val lastCharging = sharedPreferencesHelper.getBoolean("isCharging", false)
        // The defaults of -1 and false mean the first reading always differs in level, so every
        // matching widget gets an initial broadcast.
        if (lastBatteryPct != batteryPct.toInt() || lastCharging != isCharging) {
            if (CacheConfig.isHaveCache(context, "my_widget_list.json")) {
                val jsonStr = FileCache.readData(context, "my_widget_list.json")
                // An empty cache file yields null, which skips the loop; entries whose widgetType
                // is not listed in the when below are ignored.
                val widgetList: java.util.ArrayList<WidgetCustomBean>? =
                    if (jsonStr.isEmpty()) null else GsonUtil.gson.fromJson<java.util.ArrayList<WidgetCustomBean>>(
                        jsonStr,
                        object : TypeToken<java.util.ArrayList<WidgetCustomBean>>() {}.type
                    )
                if (widgetList != null) {
                    for (item in widgetList) {
                        when (item.widgetType) {
                            "043" -> sendBatteryBroadcast(context, Battery01Widget(), item.widgetId, isCharging, batteryPct.toInt(), item.fontColor)
                            "044" -> sendBatteryBroadcast(context, Battery02Widget(), item.widgetId, isCharging, batteryPct.toInt(), item.fontColor)
                            "045" -> sendBatteryBroadcast(context, Battery03Widget(), item.widgetId, isCharging, batteryPct.toInt(), item.fontColor)
                            "046" -> sendBatteryBroadcast(context, Battery04Widget(), item.widgetId, isCharging, batteryPct.toInt(), item.fontColor)
                            "047" -> sendBatteryBroadcast(context, Battery05Widget(), item.widgetId, isCharging, batteryPct.toInt(), item.fontColor)
                            "048" -> sendBatteryBroadcast(context, Battery06Widget(), item.widgetId, isCharging, batteryPct.toInt(), item.fontColor)
                            "battery_7" -> sendBatteryBroadcast(context, Battery07Widget(), item.widgetId, isCharging, batteryPct.toInt(), item.fontColor)
                        }
                    }
                }
            }
            // Saved even when no cache file exists, so the same state is not handled again until
            // the level or charging flag changes.
            sharedPreferencesHelper.putInt("batteryLevel", batteryPct.toInt())
            sharedPreferencesHelper.putBoolean("isCharging", isCharging)
        }
    }

    /**
     * The receiver is addressed by the runtime class of widget, so the widget instances passed above
     * only supply a class name. The broadcast goes to that class in this package and requires the
     * permission from widgetBroadcastPermission.
     */
    private fun <T>sendBatteryBroadcast(context: Context, widget:T, widgetId: Int,isCharging: Boolean, batteryLevel: Int, fontColor: Int){
        val intent = Intent("com.prirovio.batteryChange").apply {
            component = ComponentName(context.packageName, widget!!::class.qualifiedName!!)
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            putExtra("isCharging", isCharging)
            putExtra("batteryLevel", batteryLevel)
            putExtra("fontColor", fontColor)
        }
        context.sendBroadcast(intent, widgetBroadcastPermission(context))
    }

}
