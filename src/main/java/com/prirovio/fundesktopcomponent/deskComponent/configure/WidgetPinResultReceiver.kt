/*
 * Completes a pin request by reading the new appWidgetId and the widgetName from the callback
 * intent. It stores the id on the first saved widget with that name and rewrites the whole list.
 * It then draws the widget with the 2x4 updater, or the 2x2 updater for any other size in
 * WidgetConfig.widgetStyleMap.
 */
package com.prirovio.fundesktopcomponent.deskComponent.configure

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 固定组件到桌面的结果（"add_widget_action"，系统在回调 Intent 里带上新的 appWidgetId）：
 * 把这个 id 记到按 widgetName 找到的已保存组件上，写回 my_widget_list.json，再按尺寸画到桌面。
 */
class WidgetPinResultReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ACTION) return
        val appWidgetId = intent.getIntExtra(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID
        )
        val widgetName = intent.getStringExtra(EXTRA_WIDGET_NAME)
        // A missing id or a missing name stops here, and nothing is saved.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID || widgetName.isNullOrEmpty()) return
        val widgetList = CacheConfig.readWidgetList(context)
        // Matching is by name only, so when names are duplicated the first saved entry receives
        // the id.
        val bean = widgetList.firstOrNull { it.widgetName == widgetName } ?: return
        bean.widgetId = appWidgetId
        CacheConfig.cache(context, CacheConfig.MY_WIDGET_LIST, widgetList)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        when (WidgetConfig.widgetStyleMap[bean.widgetType]) {
            "2x4" -> update2X4WidgetByType(bean, context, appWidgetManager, appWidgetId)
            else -> update2X2WidgetByType(bean, context, appWidgetManager, appWidgetId)
        }
    }

    companion object {
        const val ACTION = "add_widget_action"
        /** 回调 Intent 中标明是哪个已保存组件（WidgetCustomBean.widgetName） */
        const val EXTRA_WIDGET_NAME = "widgetName"
    }
}
