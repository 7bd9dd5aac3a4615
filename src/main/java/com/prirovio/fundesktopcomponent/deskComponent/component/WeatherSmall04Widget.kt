/*
 * Fills the small weather layout from one WeatherInfo: the texts, the weather icon, and an
 * illustration picked by weather04ImgMap, then the background. The illustration resource also
 * decides the rain overlay and the fallback background color, so the picture and the colors stay
 * matched.
 */
package com.prirovio.fundesktopcomponent.deskComponent.component

import android.graphics.Color
import android.view.View
import android.widget.RemoteViews
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.deskComponent.bean.WeatherInfo
import com.prirovio.fundesktopcomponent.deskComponent.bean.bgSmallBitmapOrTransparent
import com.prirovio.fundesktopcomponent.deskComponent.bean.weather04BgColorMap
import com.prirovio.fundesktopcomponent.deskComponent.bean.weather04ImgMap
import com.prirovio.fundesktopcomponent.deskComponent.bean.weatherImgToResInt
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean

/**
 * 天气样式4-小号（034）：与预览（WeatherSmall04Binding）相同，城市、天气、温度、今日温度范围、天气图标、
 * 插图（雨天加雨丝）；背景依次为自选图/色、透明、随天气的底色。
 */
class WeatherSmall04Widget : WeatherWidgetProvider(R.layout.widget_weather_small_04) {

    override fun drawWeather(views: RemoteViews, widgetCustomBean: WidgetCustomBean, info: WeatherInfo?) {
        // With no data only the background is drawn, still honoring the chosen image, color or
        // transparency.
        if (info == null) {
            views.bgSmallBitmapOrTransparent(R.id.iv_bg_img, widgetCustomBean)
            return
        }
        views.setTextViewText(R.id.tv_city, info.city)
        views.setTextViewText(R.id.tv_weather, info.weather)
        views.setTextViewText(R.id.tv_temperature, temperatureText(info.temp))
        views.setTextViewText(R.id.tv_temperature_range, "${info.templow}°-${info.temphigh}°")
        views.setImageViewResource(R.id.iv_weather_img, weatherImgToResInt(info.img))
        val imgRes = weather04ImgMap(info.img)
        views.setImageViewResource(R.id.iv_default_img, imgRes)
        // Rain lines show only when the illustration is weather_04_img_02 and the weather text
        // contains 雨. Either condition alone is not enough.
        val rain = imgRes == R.mipmap.weather_04_img_02 && info.weather.contains("雨")
        views.setViewVisibility(R.id.iv_rain, if (rain) View.VISIBLE else View.GONE)
        if (!widgetCustomBean.bgImagePath.isNullOrEmpty() || widgetCustomBean.bgColor != 0) {
            views.bgSmallBitmapOrTransparent(R.id.iv_bg_img, widgetCustomBean)
        } else if (widgetCustomBean.isBgTransparent) {
            views.setViewVisibility(R.id.iv_bg_img, View.GONE)
        } else {
            // The fallback color is passed in a copy of the bean with bgColor replaced. This
            // leaves the saved bean unchanged and lets the same background helper draw it.
            views.bgSmallBitmapOrTransparent(
                R.id.iv_bg_img,
                widgetCustomBean.copy(bgColor = Color.parseColor(weather04BgColorMap(imgRes)))
            )
        }
    }
}
