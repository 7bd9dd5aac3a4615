/*
 * Every update runs through updateWidgetByWidgetCustomBean, which does the base update and then
 * drawWidget. Subclasses therefore only replace drawWidget to change how the widget is drawn.
 * User-info change broadcasts reload the cached widget for the id carried in the intent.
 */
package com.prirovio.fundesktopcomponent.deskComponent.component

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import com.prirovio.fundesktopcomponent.base.BaseAppWidgetProvider
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean

/**
 * 只有通用画法的组件：按保存的定制参数画出组件（背景、照片、文案、字体颜色），会员状态变更时从缓存重新加载。
 * 有自己画法的组件（天气、纪念日）覆盖 [drawWidget]。
 */
open class PlainWidgetProvider : BaseAppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action == USER_INFO_CHANGE) {
            reloadCachedWidget(
                context,
                intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            )
        }
    }

    override fun updateWidgetByWidgetCustomBean(
        context: Context,
        widgetCustomBean: WidgetCustomBean,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        // super runs before drawWidget, so whatever the base update does happens before this
        // drawing.
        super.updateWidgetByWidgetCustomBean(context, widgetCustomBean, appWidgetManager, appWidgetId)
        drawWidget(context, widgetCustomBean, appWidgetManager, appWidgetId)
    }

    /**
     * The default draws with drawPlainWidget. Overrides are responsible for building and pushing
     * their own views.
     */
    protected open fun drawWidget(
        context: Context,
        widgetCustomBean: WidgetCustomBean,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) = drawPlainWidget(context, widgetCustomBean, appWidgetManager, appWidgetId)
}
