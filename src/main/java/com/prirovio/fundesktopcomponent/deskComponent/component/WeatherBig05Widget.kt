/*
 * Fills the big weather layout from one WeatherInfo. It sets the current city, conditions, air
 * quality, temperatures and icon, then three forecast slots, then the background.
 * WeatherWidgetProvider calls it, passing null info when there is no city or no result.
 */
package com.prirovio.fundesktopcomponent.deskComponent.component

import android.view.View
import android.widget.RemoteViews
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.deskComponent.bean.WeatherInfo
import com.prirovio.fundesktopcomponent.deskComponent.bean.bgBigBitmapOrTransparent
import com.prirovio.fundesktopcomponent.deskComponent.bean.isDay
import com.prirovio.fundesktopcomponent.deskComponent.bean.weather05BgMap
import com.prirovio.fundesktopcomponent.deskComponent.bean.weatherImgToResInt
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean

/**
 * 天气样式5-大号（035）：与预览（WeatherBig05Binding）相同，当前天气、空气质量、今日温度范围与之后三天的预报；
 * 背景依次为自选图/色、透明、随天气的背景图。
 */
class WeatherBig05Widget : WeatherWidgetProvider(R.layout.widget_weather_big_05) {

    override fun drawWeather(views: RemoteViews, widgetCustomBean: WidgetCustomBean, info: WeatherInfo?) {
        // Without weather data only the background is drawn; all texts keep the layout's defaults.
        if (info == null) {
            views.bgBigBitmapOrTransparent(R.id.iv_bg_img, widgetCustomBean)
            return
        }
        views.setTextViewText(R.id.tv_city, info.city)
        views.setTextViewText(R.id.tv_weather, info.weather)
        val quality = info.aqi.quality
        // A quality of two characters or fewer gets the 空气- prefix. Longer qualities are shown as
        // they are.
        views.setTextViewText(R.id.tv_air_quality, if (quality.length > 2) quality else "空气-$quality")
        views.setTextViewText(R.id.tv_temperature, temperatureText(info.temp))
        views.setTextViewText(R.id.tv_temperature_range, "今日/${info.templow}°～${info.temphigh}°")
        views.setImageViewResource(R.id.iv_weather_img, weatherImgToResInt(info.img))
        // The forecast needs more than three entries because the slots read daily[1] to daily[3],
        // skipping index 0. With fewer entries all three slots keep their layout values.
        if (info.daily.size > 3) {
            val slots = listOf(
                Triple(R.id.tv_week_01, R.id.iv_weather_img_01, R.id.tv_temperature_range_01),
                Triple(R.id.tv_week_02, R.id.iv_weather_img_02, R.id.tv_temperature_range_02),
                Triple(R.id.tv_week_03, R.id.iv_weather_img_03, R.id.tv_temperature_range_03)
            )
            slots.forEachIndexed { i, (week, img, range) ->
                val day = info.daily[i + 1]
                views.setTextViewText(week, day.week)
                views.setImageViewResource(img, weatherImgToResInt(if (day.isDay()) day.day.img else day.night.img))
                // The range runs from the night's low to the day's high, for example 12-20.
                views.setTextViewText(range, "${day.night.templow}-${day.day.temphigh}")
            }
        }
        // The background follows a fixed order. A chosen image or color wins, then transparency
        // hides the view, and otherwise the picture mapped from info.img is used.
        if (!widgetCustomBean.bgImagePath.isNullOrEmpty() || widgetCustomBean.bgColor != 0) {
            views.bgBigBitmapOrTransparent(R.id.iv_bg_img, widgetCustomBean)
        } else if (widgetCustomBean.isBgTransparent) {
            views.setViewVisibility(R.id.iv_bg_img, View.GONE)
        } else {
            views.setImageViewResource(R.id.iv_bg_img, weather05BgMap(info.img))
        }
    }
}
