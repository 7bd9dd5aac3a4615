/*
 * Routes a saved widget configuration (WidgetCustomBean) to the widget class that handles it,
 * using the bean's widgetType string as the key. Two update functions split the type codes between
 * them. Each one builds a fresh widget object and passes it the context, bean, AppWidgetManager
 * and id, so the drawing logic lives in those classes. The broadcast path maps the same codes to
 * widget classes: sendMemberStateChangeBroadcast walks a cached list of beans,
 * sendWidgetCustomChangeBroadcast takes one bean, and both go through
 * sendBroadcastToWidgetByWidgetCustomBean into sendWidgetBroadcast. That last step sends an
 * explicit intent to the matched class, limited to receivers holding the permission named by
 * widgetBroadcastPermission.
 */
package com.prirovio.fundesktopcomponent.deskComponent.configure

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import com.google.gson.reflect.TypeToken
import com.prirovio.fundesktopcomponent.deskComponent.component.AirConditionWidget
import com.prirovio.fundesktopcomponent.deskComponent.component.Anniversary01Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.Anniversary02Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.Anniversary03Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.Anniversary04Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.Anniversary05Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.Anniversary06Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.Anniversary07Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.AnswersBookWidget
import com.prirovio.fundesktopcomponent.deskComponent.component.Battery01Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.Battery02Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.Battery03Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.Battery04Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.Battery05Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.Battery06Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.Battery07Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.CalendarBigWidget
import com.prirovio.fundesktopcomponent.deskComponent.component.CalendarSmallWidget
import com.prirovio.fundesktopcomponent.deskComponent.component.ClockBigWidget
import com.prirovio.fundesktopcomponent.deskComponent.component.ClockSmallWidget
import com.prirovio.fundesktopcomponent.deskComponent.component.CountdownDays01Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.CountdownDays02Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.CountdownDays03Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.CountdownDays04Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.CountdownDays05Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.DialClockSmallWidget
import com.prirovio.fundesktopcomponent.deskComponent.component.DoublePhoto01Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.DoublePhoto02Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.ElectIncenseBigWidget
import com.prirovio.fundesktopcomponent.deskComponent.component.ElectIncenseSmallWidget
import com.prirovio.fundesktopcomponent.deskComponent.component.ElectronicBadgeCircleWidget
import com.prirovio.fundesktopcomponent.deskComponent.component.ElectronicBadgeHeartWidget
import com.prirovio.fundesktopcomponent.deskComponent.component.ElectronicBadgeSquareWidget
import com.prirovio.fundesktopcomponent.deskComponent.component.FanWidget
import com.prirovio.fundesktopcomponent.deskComponent.component.FlipPageClockWidget
import com.prirovio.fundesktopcomponent.deskComponent.component.FortunaWoodenFishWidget
import com.prirovio.fundesktopcomponent.deskComponent.component.FortuneCharmsWidget
import com.prirovio.fundesktopcomponent.deskComponent.component.JieWanWidget
import com.prirovio.fundesktopcomponent.deskComponent.component.LotteryWidget
import com.prirovio.fundesktopcomponent.deskComponent.component.MorePhoto02CarouselWidget
import com.prirovio.fundesktopcomponent.deskComponent.component.PhotoClickCarouselBigWidget
import com.prirovio.fundesktopcomponent.deskComponent.component.PhotoClickCarouselSmallWidget
import com.prirovio.fundesktopcomponent.deskComponent.component.RockingFun1Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.RockingFun2Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.SinglePhoto01CarouselWidget
import com.prirovio.fundesktopcomponent.deskComponent.component.SinglePhoto01FixedWidget
import com.prirovio.fundesktopcomponent.deskComponent.component.SinglePhoto02Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.ThreePhoto01Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.ThreePhoto02Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.WeatherBig02Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.WeatherBig03Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.WeatherBig05Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.WeatherSmall01Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.WeatherSmall04Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.WoodenFishWidget
import com.prirovio.fundesktopcomponent.deskComponent.component.WorkerCalendarBigWidget
import com.prirovio.fundesktopcomponent.deskComponent.component.WorkerCalendarSmallWidget
import com.prirovio.fundesktopcomponent.util.FileCache
import com.prirovio.fundesktopcomponent.util.GsonUtil

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Redraws one placed widget at once, on the caller's thread. widgetCustomBean.widgetType picks the
 * widget class, and appWidgetId names the instance on screen that gets the result. A new widget
 * object is built on every call, so a widget class cannot carry state over from an earlier call
 * through its instance. A type code with no branch here falls through the when and leaves the
 * widget untouched without any error. This includes every code owned by update2X4WidgetByType,
 * such as "001".
 */
fun update2X2WidgetByType(
    widgetCustomBean: WidgetCustomBean,
    context: Context,
    appWidgetManager: AppWidgetManager,
    appWidgetId: Int
) {
    // Kotlin compares the strings with equals, so a code must match exactly: "02" or " 002"
    // matches nothing. Word keys such as "rocking_fun_1" and zero-padded numeric keys share one
    // namespace. Each key appears in only one of the two update functions.
    when (widgetCustomBean.widgetType) {
        //桌面组件
        "rocking_fun_1" -> {
            // Every branch passes the same four arguments in the order the widget method takes
            // them: context, bean, manager, id. The bean is second here, although the enclosing
            // function takes it first, so keep that order when adding a branch.
            RockingFun1Widget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "rocking_fun_2" -> {
            RockingFun2Widget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }

        //通用组件
        "battery_7" -> {
            // battery_7 uses a word key, while the other battery classes use the numeric codes 043
            // to 048 further down. A search by number alone will therefore not find every battery
            // variant.
            Battery07Widget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "002" -> {
            // The numeric codes in this function skip the ones handled by the 2X4 function (001,
            // 003, 004, 006, 009 and others), so gaps in this sequence are expected and do not
            // mark missing widgets.
            AnswersBookWidget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "005" -> {
            DoublePhoto01Widget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "007" -> {
            ElectIncenseSmallWidget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "008" -> {
            FanWidget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "010" -> {
            FortunaWoodenFishWidget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "011" -> {
            FortuneCharmsWidget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "012" -> {
            LotteryWidget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "013" -> {
            SinglePhoto01FixedWidget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "015" -> {
            WoodenFishWidget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "017" -> {
            WorkerCalendarSmallWidget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "018" -> {
            ClockSmallWidget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "019" -> {
            DialClockSmallWidget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "020" -> {
            SinglePhoto02Widget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "021" -> {
            DoublePhoto02Widget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "023" -> {
            SinglePhoto01CarouselWidget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "025" -> {
            CalendarSmallWidget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "026" -> {
            Anniversary01Widget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "027" -> {
            Anniversary02Widget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "028" -> {
            Anniversary03Widget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "029" -> {
            Anniversary04Widget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "030" -> {
            CountdownDays01Widget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "031" -> {
            // 031 and 034 are routed here, while 032, 033 and 035 go to update2X4WidgetByType. The
            // weather codes are split across both functions, so a weather bean must reach the
            // function that owns its code.
            WeatherSmall01Widget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "034" -> {
            WeatherSmall04Widget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "036" -> {
            CountdownDays02Widget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "037" -> {
            CountdownDays03Widget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "038" -> {
            CountdownDays04Widget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "039" -> {
            CountdownDays05Widget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }

        "040" -> {
            // 040 to 042 continue the anniversary series that began with 026 to 029. One widget
            // family is spread over two code ranges with the countdown codes in between.
            Anniversary05Widget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "041" -> {
            Anniversary06Widget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "042" -> {
            Anniversary07Widget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "043" ->{
            Battery01Widget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "044" ->{
            Battery02Widget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "045" ->{
            Battery03Widget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "046" ->{
            Battery04Widget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "047" ->{
            Battery05Widget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "048" ->{
            Battery06Widget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }

        "050" ->{
            ElectronicBadgeCircleWidget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "051" ->{
            ElectronicBadgeHeartWidget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "052" ->{
            ElectronicBadgeSquareWidget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "photo_click_carousel_small"->{
            // The small photo carousel is handled here, while "photo_click_carousel_big" is
            // handled in update2X4WidgetByType. A bean whose key belongs to the other function
            // draws nothing when passed here.
            PhotoClickCarouselSmallWidget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
    }
}


/**
 * Works like update2X2WidgetByType for the remaining type codes, with the same argument order and
 * a fresh widget object built on each call. The caller must know which function owns a bean's
 * type, because unmatched types are skipped silently. For example, a bean with type "002" runs no
 * branch here and the function returns normally.
 */
fun update2X4WidgetByType(
    widgetCustomBean: WidgetCustomBean,
    context: Context,
    appWidgetManager: AppWidgetManager,
    appWidgetId: Int
) {
    // There is no else branch. The when is used as a statement, so Kotlin does not require it to
    // cover every case, and an unknown type simply ends the function.
    when (widgetCustomBean.widgetType) {
        "jiewan" -> {
            // Word-keyed types come first, then the numeric codes. The order has no effect on
            // matching because every key here is distinct.
            JieWanWidget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "photo_click_carousel_big" -> {
            PhotoClickCarouselBigWidget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }

        //通用组件
        "001" -> {
            // The numeric codes handled in this function are 001, 003, 004, 006, 009, 014, 016,
            // 022, 024, 032, 033 and 035. Every other numeric code in this file is handled in the
            // 2X2 function.
            AirConditionWidget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "003" -> {
            CalendarBigWidget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "004" -> {
            ClockBigWidget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "006" -> {
            ElectIncenseBigWidget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "009" -> {
            FlipPageClockWidget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "014" -> {
            ThreePhoto01Widget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "016" -> {
            WorkerCalendarBigWidget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "022" -> {
            ThreePhoto02Widget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "024" -> {
            MorePhoto02CarouselWidget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "032" -> {
            WeatherBig02Widget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "033" -> {
            WeatherBig03Widget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
        "035" -> {
            WeatherBig05Widget().updateWidgetByWidgetCustomBean(
                context,
                widgetCustomBean,
                appWidgetManager,
                appWidgetId
            )
        }
    }
}

/**
 * 根据组件类型发送组件更新广播,通知组件更新
 */
private fun sendBroadcastToWidgetByWidgetCustomBean(
    context: Context,
    widgetCustomBean: WidgetCustomBean,
    action: String
) {
    // There is a branch for every type key found in either update function, so adding a widget
    // type means adding it to one update function and here as well. The type only decides which
    // receiver class gets the intent; the bean itself is not sent, only its widgetId. The branches
    // are not in numeric order (032 follows 039, 043 follows 052), so scan the whole list before
    // adding a key, because a second branch with the same key would never be reached. Unknown
    // types reach the empty else branch, nothing is sent, and the caller gets no signal of that.
    when (widgetCustomBean.widgetType) {
        //桌面组件
        "rocking_fun_1" -> sendWidgetBroadcast(
            context,
            RockingFun1Widget(),
            widgetCustomBean.widgetId,
            action
        )
        "rocking_fun_2" -> sendWidgetBroadcast(
            context,
            RockingFun2Widget(),
            widgetCustomBean.widgetId,
            action
        )
        "jiewan" -> sendWidgetBroadcast(
            context,
            JieWanWidget(),
            widgetCustomBean.widgetId,
            action
        )
        "photo_click_carousel_big" -> sendWidgetBroadcast(
            context,
            PhotoClickCarouselBigWidget(),
            widgetCustomBean.widgetId,
            action
        )
        "photo_click_carousel_small" -> sendWidgetBroadcast(
            context,
            PhotoClickCarouselSmallWidget(),
            widgetCustomBean.widgetId,
            action
        )

        //通用组件
        "001" -> sendWidgetBroadcast(
            context,
            AirConditionWidget(),
            widgetCustomBean.widgetId,
            action
        )
        "002" -> sendWidgetBroadcast(
            context,
            AnswersBookWidget(),
            widgetCustomBean.widgetId,
            action
        )
        "003" -> sendWidgetBroadcast(
            context,
            CalendarBigWidget(),
            widgetCustomBean.widgetId,
            action
        )
        "004" -> sendWidgetBroadcast(
            context,
            ClockBigWidget(),
            widgetCustomBean.widgetId,
            action
        )
        "005" -> sendWidgetBroadcast(
            context,
            DoublePhoto01Widget(),
            widgetCustomBean.widgetId,
            action
        )
        "006" -> sendWidgetBroadcast(
            context,
            ElectIncenseBigWidget(),
            widgetCustomBean.widgetId,
            action
        )
        "007" -> sendWidgetBroadcast(
            context,
            ElectIncenseSmallWidget(),
            widgetCustomBean.widgetId,
            action
        )
        "008" -> sendWidgetBroadcast(
            context,
            FanWidget(),
            widgetCustomBean.widgetId,
            action
        )
        "009" -> sendWidgetBroadcast(
            context,
            FlipPageClockWidget(),
            widgetCustomBean.widgetId,
            action
        )
        "010" -> sendWidgetBroadcast(
            context,
            FortunaWoodenFishWidget(),
            widgetCustomBean.widgetId,
            action
        )
        "011" -> sendWidgetBroadcast(
            context,
            FortuneCharmsWidget(),
            widgetCustomBean.widgetId,
            action
        )
        "012" -> sendWidgetBroadcast(
            context,
            LotteryWidget(),
            widgetCustomBean.widgetId,
            action
        )
        "013" -> sendWidgetBroadcast(
            context,
            SinglePhoto01FixedWidget(),
            widgetCustomBean.widgetId,
            action
        )
        "014" -> sendWidgetBroadcast(
            context,
            ThreePhoto01Widget(),
            widgetCustomBean.widgetId,
            action
        )
        "015" -> sendWidgetBroadcast(
            context,
            WoodenFishWidget(),
            widgetCustomBean.widgetId,
            action
        )
        "016" -> sendWidgetBroadcast(
            context,
            WorkerCalendarBigWidget(),
            widgetCustomBean.widgetId,
            action
        )
        "017" -> sendWidgetBroadcast(
            context,
            WorkerCalendarSmallWidget(),
            widgetCustomBean.widgetId,
            action
        )
        "018" -> sendWidgetBroadcast(
            context,
            ClockSmallWidget(),
            widgetCustomBean.widgetId,
            action
        )
        "019" -> sendWidgetBroadcast(
            context,
            DialClockSmallWidget(),
            widgetCustomBean.widgetId,
            action
        )
        "020" -> sendWidgetBroadcast(
            context,
            SinglePhoto02Widget(),
            widgetCustomBean.widgetId,
            action
        )
        "021" -> sendWidgetBroadcast(
            context,
            DoublePhoto02Widget(),
            widgetCustomBean.widgetId,
            action
        )
        "022" -> sendWidgetBroadcast(
            context,
            ThreePhoto02Widget(),
            widgetCustomBean.widgetId,
            action
        )
        "023" -> sendWidgetBroadcast(
            context,
            SinglePhoto01CarouselWidget(),
            widgetCustomBean.widgetId,
            action
        )
        "024" -> sendWidgetBroadcast(
            context,
            MorePhoto02CarouselWidget(),
            widgetCustomBean.widgetId,
            action
        )
        "025" -> sendWidgetBroadcast(
            context,
            CalendarSmallWidget(),
            widgetCustomBean.widgetId,
            action
        )
        "026" -> sendWidgetBroadcast(
            context,
            Anniversary01Widget(),
            widgetCustomBean.widgetId,
            action
        )
        "027"-> sendWidgetBroadcast(
            context,
            Anniversary02Widget(),
            widgetCustomBean.widgetId,
            action
        )
        "028"-> sendWidgetBroadcast(
            context,
            Anniversary03Widget(),
            widgetCustomBean.widgetId,
            action
        )
        "029"-> sendWidgetBroadcast(
            context,
            Anniversary04Widget(),
            widgetCustomBean.widgetId,
            action
        )
        "030"-> sendWidgetBroadcast(
            context,
            CountdownDays01Widget(),
            widgetCustomBean.widgetId,
            action
        )

        "036"-> sendWidgetBroadcast(
            context,
            CountdownDays02Widget(),
            widgetCustomBean.widgetId,
            action
        )
        "037"-> sendWidgetBroadcast(
            context,
            CountdownDays03Widget(),
            widgetCustomBean.widgetId,
            action
        )
        "038"-> sendWidgetBroadcast(
            context,
            CountdownDays04Widget(),
            widgetCustomBean.widgetId,
            action
        )
        "039"-> sendWidgetBroadcast(
            context,
            CountdownDays05Widget(),
            widgetCustomBean.widgetId,
            action
        )

        "032"-> sendWidgetBroadcast(
            context,
            WeatherBig02Widget(),
            widgetCustomBean.widgetId,
            action
        )

        "033"-> sendWidgetBroadcast(
            context,
            WeatherBig03Widget(),
            widgetCustomBean.widgetId,
            action
        )
        "035"-> sendWidgetBroadcast(
            context,
            WeatherBig05Widget(),
            widgetCustomBean.widgetId,
            action
        )
        "031"-> sendWidgetBroadcast(
            context,
            WeatherSmall01Widget(),
            widgetCustomBean.widgetId,
            action
        )
        "034"-> sendWidgetBroadcast(
            context,
            WeatherSmall04Widget(),
            widgetCustomBean.widgetId,
            action
        )

        "040"-> sendWidgetBroadcast(
            context,
            Anniversary05Widget(),
            widgetCustomBean.widgetId,
            action
        )

        "041"-> sendWidgetBroadcast(
            context,
            Anniversary06Widget(),
            widgetCustomBean.widgetId,
            action
        )
        "042"-> sendWidgetBroadcast(
            context,
            Anniversary07Widget(),
            widgetCustomBean.widgetId,
            action
        )
        "050"-> sendWidgetBroadcast(
            context,
            ElectronicBadgeCircleWidget(),
            widgetCustomBean.widgetId,
            action
        )
        "051"-> sendWidgetBroadcast(
            context,
            ElectronicBadgeHeartWidget(),
            widgetCustomBean.widgetId,
            action
        )
        "052"-> sendWidgetBroadcast(
            context,
            ElectronicBadgeSquareWidget(),
            widgetCustomBean.widgetId,
            action
        )

        "043"-> sendWidgetBroadcast(
            context,
            Battery01Widget(),
            widgetCustomBean.widgetId,
            action
        )
        "044"-> sendWidgetBroadcast(
            context,
            Battery02Widget(),
            widgetCustomBean.widgetId,
            action
        )
        "045"-> sendWidgetBroadcast(
            context,
            Battery03Widget(),
            widgetCustomBean.widgetId,
            action
        )
        "046"-> sendWidgetBroadcast(
            context,
            Battery04Widget(),
            widgetCustomBean.widgetId,
            action
        )
        "047"-> sendWidgetBroadcast(
            context,
            Battery05Widget(),
            widgetCustomBean.widgetId,
            action
        )
        "048"-> sendWidgetBroadcast(
            context,
            Battery06Widget(),
            widgetCustomBean.widgetId,
            action
        )
        "battery_7"-> sendWidgetBroadcast(
            context,
            Battery07Widget(),
            widgetCustomBean.widgetId,
            action
        )
        else -> {
            //该类型组件暂未添加
        }

    }
}

/**
 * 发送会员状态变更的广播通知
 */
fun sendMemberStateChangeBroadcast(context:Context){
    // The work runs in GlobalScope with its default dispatcher, so this call returns at once and
    // the file read, parse and sends happen off the caller's thread. The coroutine is tied to no
    // lifecycle, and nothing waits for it or cancels it.
    GlobalScope.launch {
        // When the cache check fails, the coroutine ends without sending anything. Widgets only
        // hear about a membership change if the list exists under this exact file name, which must
        // stay the same as the name read just below.
        if (CacheConfig.isHaveCache(context, "my_widget_list.json")) {
            //读取当前我已设置的组件信息(本地)
            val widgetList = context.let {
                // Reads the whole saved list as one string in a single call. Only the context is
                // needed, so the let block just names it it.
                val data = FileCache.readData(it, "my_widget_list.json")
                // Empty content becomes a null list instead of being passed to Gson. The safe call
                // below then skips the loop, and no broadcast is sent.
                if (data.isEmpty()) {
                    null
                } else {
                    // The anonymous TypeToken subclass keeps the full generic type
                    // ArrayList<WidgetCustomBean> at runtime. With only a raw class, Gson would
                    // lose the element type and could not build WidgetCustomBean elements. Content
                    // that is the JSON literal null also yields null here. A parse error is not
                    // caught in this function and ends the coroutine.
                    GsonUtil.gson.fromJson<ArrayList<WidgetCustomBean>>(
                        data,
                        object : TypeToken<ArrayList<WidgetCustomBean>>() {}.type
                    )
                }
            }
            // Each bean that passes the filter gets its own broadcast. A list holding three
            // member-only placed widgets therefore sends three intents, each carrying that bean's
            // own widgetId, even when two of them share a widget class.
            widgetList?.forEach {widgetCustomBean->
                if (widgetCustomBean.widgetId != -1
                    && widgetCustomBean.userRange == 2){//widgetId有效并且仅会员可用,则发送广播
                    // The filter rejects only -1, so a bean with widgetId 0 and userRange 2 is
                    // still broadcast here, unlike in sendWidgetCustomChangeBroadcast. Beans with
                    // any other userRange value, such as 1, are skipped.
                    sendBroadcastToWidgetByWidgetCustomBean(context, widgetCustomBean,"com.prirovio.USER_INFO_CHANGE")
                }
            }
        }
    }
}

/**
 * 发送组件配置信息变更事件广播
 */
fun sendWidgetCustomChangeBroadcast(context: Context,widgetCustomBean: WidgetCustomBean):Boolean{
    // Both -1 and 0 count as no placed widget. In either case the function returns false before
    // any lookup or send.
    if(widgetCustomBean.widgetId==-1 || widgetCustomBean.widgetId==0){
        return false
    }
    //发送广播
    sendBroadcastToWidgetByWidgetCustomBean(context, widgetCustomBean,"com.prirovio.WIDGET_CUSTOM_CHANGE")
    // true only means a send was attempted. A bean with widgetId 5 and an unmatched type such as
    // "999" reaches the empty else branch, no intent is sent, and this still returns true.
    return true
}


/**
 * Builds the permission name from the running app's package. With package com.example.app it
 * yields com.example.app.PERMISSION_SEND_BROADCAST. The string is rebuilt on every call, and
 * because the function is public, other code can get exactly the same name.
 */
fun widgetBroadcastPermission(context: Context) =
    "${context.packageName}.PERMISSION_SEND_BROADCAST"

/**
 * Only the runtime class of t is used, to name the target, and the instance is then discarded;
 * this is why callers can pass a freshly built widget object. T : Any rules out a nullable
 * argument. qualifiedName is non-null for the named widget classes passed here, so the !! holds
 * for them, but it would throw for an anonymous or local class.
 */
private fun <T : Any> sendWidgetBroadcast(
    context: Context,
    t: T,
    appWidgetId: Int,
    action: String
) {

    // The action comes from the caller, so this one helper serves both the USER_INFO_CHANGE and
    // the WIDGET_CUSTOM_CHANGE sends.
    val intent = Intent(action)
    // Setting the component makes this an explicit broadcast aimed at one class in this app's own
    // package. Android delivers it only to a receiver registered under exactly that class name.
    // Renaming or moving a widget class changes qualifiedName and so changes the target.
    intent.component = ComponentName(context.packageName, t::class.qualifiedName!!)
    // The id travels in the standard AppWidgetManager extra, so the receiving class can tell which
    // placed instance the intent is for. Each bean produces a separate intent with its own id.
    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
    // Passing the permission as the receiver permission means Android delivers the intent only to
    // a receiver whose app holds that permission. sendBroadcast returns without waiting for the
    // receiver to run.
    context.sendBroadcast(intent, widgetBroadcastPermission(context))
}
