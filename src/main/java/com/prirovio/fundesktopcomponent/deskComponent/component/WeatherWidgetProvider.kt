/*
 * Replaces drawWidget with an asynchronous draw. A coroutine on the main dispatcher fetches
 * weather for the saved city code and builds a fresh RemoteViews from the subclass layout.
 * drawWeather fills it, then click and overdue handling are added and the views are pushed.
 * Subclasses supply only the layout id and drawWeather.
 */
package com.prirovio.fundesktopcomponent.deskComponent.component

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.RemoteViews
import com.prirovio.fundesktopcomponent.deskComponent.bean.WeatherInfo
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean
import com.prirovio.fundesktopcomponent.util.WeatherUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 天气组件：按保存的城市（citycode）向服务端查天气（WeatherUtils），查到后画出与预览相同的内容，
 * 再加上点击与过期遮罩一并推送；查不到时只画背景。会员状态变更时从缓存重画。
 */
abstract class WeatherWidgetProvider(private val layoutId: Int) : PlainWidgetProvider() {

    override fun drawWidget(
        context: Context,
        widgetCustomBean: WidgetCustomBean,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        // The application context is used because the coroutine can outlive the call that passed
        // in context.
        val appContext = context.applicationContext
        GlobalScope.launch(Dispatchers.Main) {
            // A null or empty city code skips the request and passes null info to drawWeather.
            val info = widgetCustomBean.citycode?.takeIf { it.isNotEmpty() }
                ?.let { WeatherUtils.getWeatherInfoByCity(appContext, it, false) }
            val views = RemoteViews(appContext.packageName, layoutId)
            drawWeather(views, widgetCustomBean, info)
            clickToWidgetCustomActivity(appContext, views, widgetCustomBean, appWidgetId)
            // The outer provider's javaClass names the concrete subclass being drawn, not the
            // coroutine.
            dealWidgetOverDue(appContext, appWidgetId, views, this@WeatherWidgetProvider.javaClass)
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    /** 画天气与背景；[info] 为 null（未选城市或查不到）时只画背景。 */
    protected abstract fun drawWeather(views: RemoteViews, widgetCustomBean: WidgetCustomBean, info: WeatherInfo?)

    /** 温度只显示整数部分：10.8 显示 10°。 */
    protected fun temperatureText(temp: String): String = temp.substringBefore(".") + "°"
}
