/*
 * Fills a large weather widget preview with current conditions, air quality, today's range and the
 * next three days, then picks a background. All of it is driven by one suspended lookup for the
 * configured city code, which is forced non-null. A null result leaves every view unchanged. The
 * background follows the same priority as the small widget, except that the default is a drawable
 * resource chosen by icon code rather than a generated bitmap.
 */
package com.prirovio.fundesktopcomponent.deskComponent.view

import android.view.View
import com.prirovio.fundesktopcomponent.databinding.ItemWeatherBig05WidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.bean.bgSmallBitmapOrTransparent
import com.prirovio.fundesktopcomponent.deskComponent.bean.isDay
import com.prirovio.fundesktopcomponent.deskComponent.bean.setWeatherImg
import com.prirovio.fundesktopcomponent.deskComponent.bean.weather05BgMap
import com.prirovio.fundesktopcomponent.deskComponent.bean.weatherImgToResInt
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean
import com.prirovio.fundesktopcomponent.util.WeatherUtils
import kotlin.jvm.internal.Ref

suspend fun OpenVIPWidgetActivity.bindWeatherBig05(widgetCustomBean: Ref.ObjectRef<WidgetCustomBean>, widgetBinding: ItemWeatherBig05WidgetBinding) {
    WeatherUtils.getWeatherInfoByCity(
        context,
        widgetCustomBean.element.citycode!!,
        false
    )?.let {
        widgetBinding.tvCity.text = it.city
        widgetBinding.tvWeather.text = it.weather
        // A quality string longer than two characters is shown as it is; a shorter one gets a
        // prefix, so "AB" becomes "空气-AB".
        if (it.aqi.quality.length > 2) {
            widgetBinding.tvAirQuality.text = it.aqi.quality
        } else {
            widgetBinding.tvAirQuality.text = "空气-${it.aqi.quality}"
        }
        //10.8温度保留一位小数，不显示一位小数
        if (it.temp.contains(".")) {
            val index = it.temp.indexOf(".")
            widgetBinding.tvTemperature.text = it.temp.substring(0, index) + "°"
        } else {
            widgetBinding.tvTemperature.text = it.temp + "°"
        }
        // A low of 3 and a high of 12 show "今日/3°～12°".
        widgetBinding.tvTemperatureRange.text = "今日/${it.templow}°～${it.temphigh}°"
        setWeatherImg(widgetBinding.ivWeatherImg, it.img)
        //设置未来三天的数据
        //daily的第一个是今日
        if (it.daily.size > 3) {
            for (i in 1..3) {
                val weather = it.daily[i]
                //计算显示白天还是夜晚的img
                val day = weather.isDay()
                // The three branches are identical apart from which set of views they fill; slot i
                // receives `daily[i]`.
                when (i) {
                    1 -> {
                        widgetBinding.tvWeek01.text = weather.week
                        widgetBinding.ivWeatherImg01.setImageResource(
                            weatherImgToResInt(
                                if (day) weather.day.img else weather.night.img
                            )
                        )
                        // The range pairs the night low with the day high and has no degree signs,
                        // so 3 and 12 show "3-12".
                        widgetBinding.tvTemperatureRange01.text =
                            "${weather.night.templow}-${weather.day.temphigh}"
                    }

                    2 -> {
                        widgetBinding.tvWeek02.text = weather.week
                        widgetBinding.ivWeatherImg02.setImageResource(
                            weatherImgToResInt(
                                if (day) weather.day.img else weather.night.img
                            )
                        )
                        widgetBinding.tvTemperatureRange02.text =
                            "${weather.night.templow}-${weather.day.temphigh}"
                    }

                    3 -> {
                        widgetBinding.tvWeek03.text = weather.week
                        widgetBinding.ivWeatherImg03.setImageResource(
                            weatherImgToResInt(
                                if (day) weather.day.img else weather.night.img
                            )
                        )
                        widgetBinding.tvTemperatureRange03.text =
                            "${weather.night.templow}-${weather.day.temphigh}"
                    }
                }
            }
        }
        // A custom image or non-zero colour comes first, then the transparency flag, and only then
        // the weather-based default.
        if (!widgetCustomBean.element.bgImagePath.isNullOrEmpty() || widgetCustomBean.element.bgColor != 0) {
            bgSmallBitmapOrTransparent(widgetBinding.ivBgImg, widgetCustomBean.element)
        } else if (widgetCustomBean.element.isBgTransparent) {
            widgetBinding.ivBgImg.visibility = View.GONE
        } else {
            widgetBinding.ivBgImg.visibility = View.VISIBLE
            // `weather05BgMap` turns the current icon code into a drawable resource for the
            // default background.
            widgetBinding.ivBgImg.setImageResource(weather05BgMap(it.img))
        }
    }
}
