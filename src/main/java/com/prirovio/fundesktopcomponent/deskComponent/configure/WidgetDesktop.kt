/*
 * Maps style codes to the app's widget provider classes and uses that map either to refresh a
 * widget already on the home screen or to ask the launcher to pin a new one. For an update, the
 * widget id must belong to the provider for the bean's style code. For a new widget, a mutable
 * broadcast PendingIntent carrying widgetName goes to requestPinAppWidget. The new id therefore
 * arrives later in WidgetPinResultReceiver rather than as a return value. A code missing from the
 * map makes both paths return false.
 */
package com.prirovio.fundesktopcomponent.deskComponent.configure

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent

/**
 * 样式编码对应的桌面组件类名（包 deskComponent.component）。
 */
private val providerNames = mapOf(
    "001" to "AirConditionWidget", "002" to "AnswersBookWidget", "003" to "CalendarBigWidget",
    "004" to "ClockBigWidget", "005" to "DoublePhoto01Widget", "006" to "ElectIncenseBigWidget",
    "007" to "ElectIncenseSmallWidget", "008" to "FanWidget", "009" to "FlipPageClockWidget",
    "010" to "FortunaWoodenFishWidget", "011" to "FortuneCharmsWidget", "012" to "LotteryWidget",
    "013" to "SinglePhoto01FixedWidget", "014" to "ThreePhoto01Widget", "015" to "WoodenFishWidget",
    "016" to "WorkerCalendarBigWidget", "017" to "WorkerCalendarSmallWidget", "018" to "ClockSmallWidget",
    "019" to "DialClockSmallWidget", "020" to "SinglePhoto02Widget", "021" to "DoublePhoto02Widget",
    "022" to "ThreePhoto02Widget", "023" to "SinglePhoto01CarouselWidget", "024" to "MorePhoto02CarouselWidget",
    "025" to "CalendarSmallWidget", "026" to "Anniversary01Widget", "027" to "Anniversary02Widget",
    "028" to "Anniversary03Widget", "029" to "Anniversary04Widget", "030" to "CountdownDays01Widget",
    "031" to "WeatherSmall01Widget", "032" to "WeatherBig02Widget", "033" to "WeatherBig03Widget",
    "034" to "WeatherSmall04Widget", "035" to "WeatherBig05Widget", "036" to "CountdownDays02Widget",
    "037" to "CountdownDays03Widget", "038" to "CountdownDays04Widget", "039" to "CountdownDays05Widget",
    "040" to "Anniversary05Widget", "041" to "Anniversary06Widget", "042" to "Anniversary07Widget",
    "043" to "Battery01Widget", "044" to "Battery02Widget", "045" to "Battery03Widget",
    "046" to "Battery04Widget", "047" to "Battery05Widget", "048" to "Battery06Widget",
    "battery_7" to "Battery07Widget", "050" to "ElectronicBadgeCircleWidget",
    "051" to "ElectronicBadgeHeartWidget", "052" to "ElectronicBadgeSquareWidget",
    "rocking_fun_1" to "RockingFun1Widget", "rocking_fun_2" to "RockingFun2Widget",
    "photo_click_carousel_small" to "PhotoClickCarouselSmallWidget",
    "photo_click_carousel_big" to "PhotoClickCarouselBigWidget", "jiewan" to "JieWanWidget",
)

/**
 * Returns null for a code not in providerNames, for example "049" or an empty string; otherwise
 * the class name is built under the component package inside the calling app's own package name.
 */
fun widgetProviderComponent(context: Context, widgetType: String): ComponentName? =
    providerNames[widgetType]?.let {
        ComponentName(context.packageName, "com.prirovio.fundesktopcomponent.deskComponent.component.$it")
    }

/**
 * 把组件同步到桌面。
 * - 更新已有组件（从我的组件进入）：组件已在桌面上时发定制变更广播让它重画，返回 true；不在桌面上返回 false。
 * - 新组件：请求启动器固定（requestPinAppWidget）；启动器放好后回调 "add_widget_action"，带上组件名称
 *   （widgetName），由 [WidgetPinResultReceiver] 把新的 appWidgetId 记到这个组件上并画出来。
 *   返回是否发出了请求。
 */
fun pinOrUpdateWidget(context: Context, bean: WidgetCustomBean, singleWidgetUpdate: Boolean): Boolean {
    val manager = AppWidgetManager.getInstance(context)
    val provider = widgetProviderComponent(context, bean.widgetType) ?: return false
    if (singleWidgetUpdate) {
        // 只有这个样式的组件里确有这个 id（仍在桌面上）才算同步
        if (bean.widgetId !in manager.getAppWidgetIds(provider)) return false
        // The result of the broadcast helper becomes this function's result.
        return sendWidgetCustomChangeBroadcast(context, bean)
    }
    // Launchers without pin support get no request, and false is returned.
    if (!manager.isRequestPinAppWidgetSupported) return false
    val callback = Intent(WidgetPinResultReceiver.ACTION)
        .setPackage(context.packageName)
        .putExtra(WidgetPinResultReceiver.EXTRA_WIDGET_NAME, bean.widgetName)
    // The request code is the hash of widgetName, or of widgetType when the name is null. Two
    // requests with the same name share one PendingIntent, and FLAG_UPDATE_CURRENT puts the newer
    // extras on it. FLAG_MUTABLE lets the system add EXTRA_APPWIDGET_ID to the callback intent.
    val pendingIntent = PendingIntent.getBroadcast(
        context,
        (bean.widgetName ?: bean.widgetType).hashCode(),
        callback,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
    )
    // true only means the launcher accepted the request; the new id comes later through the
    // callback.
    return manager.requestPinAppWidget(provider, null, pendingIntent)
}
