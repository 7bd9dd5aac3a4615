/*
 * Weather data models plus helpers that turn the data into display choices. isDay compares the
 * current local time with a day's sunrise and sunset. weatherImgToResInt maps numeric icon codes
 * to drawables, and weatherGroup builds on that mapping to pick the 05 background and the 04
 * illustration and color. Groups are derived from the drawable rather than from the raw code, so
 * codes that share a drawable also share a group.
 */
package com.prirovio.fundesktopcomponent.deskComponent.bean

import android.widget.ImageView
import com.prirovio.fundesktopcomponent.R
import java.util.Calendar

/**
 * 一个城市的天气（服务端 weather 接口的 result）：当前天气、温度（字符串，可带一位小数）、天气图标编码 img、
 * 空气质量，以及按天的预报 daily（daily[0] 为今日）。
 */
data class WeatherInfo(
    val city: String = "",
    val citycode: String = "",
    val weather: String = "",
    val temp: String = "",
    val templow: String = "",
    val temphigh: String = "",
    val img: String = "",
    val aqi: WeatherAqi = WeatherAqi(),
    val daily: List<WeatherDaily> = emptyList()
)

/**
 * Holds only the air-quality label.
 */
data class WeatherAqi(val quality: String = "")

/** 某一天的预报：日出日落（HH:mm），白天与夜间各自的天气。 */
data class WeatherDaily(
    val date: String = "",
    val week: String = "",
    val sunrise: String = "",
    val sunset: String = "",
    val day: WeatherHalfDay = WeatherHalfDay(),
    val night: WeatherHalfDay = WeatherHalfDay()
)

/** 白天给出 temphigh，夜间给出 templow。 */
data class WeatherHalfDay(
    val weather: String = "",
    val img: String = "",
    val temphigh: String = "",
    val templow: String = ""
)

/** 现在的钟点是否在这一天的日出与日落之间；日出日落缺失时按 6:00-18:00。 */
fun WeatherDaily.isDay(): Boolean {
    val now = Calendar.getInstance()
    /**
     * Minutes since local midnight, e.g. 07:30 gives 450.
     */
    val minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
    /**
     * Each bound falls back on its own: sunrise 05:40 with a missing sunset gives the range 340
     * until 1080.
     */
    val rise = minuteOfDay(sunrise) ?: 6 * 60
    val set = minuteOfDay(sunset) ?: 18 * 60
    /**
     * Half-open range: the sunrise minute counts as day and the sunset minute as night. If set is
     * not after rise, the range is empty and the result is false.
     */
    return minute in rise until set
}

private fun minuteOfDay(hhmm: String): Int? {
    // Needs at least hour and minute parts and ignores any extra parts, e.g. "18:45:00" gives
    // 1125. The numbers are not range-checked.
    val parts = hhmm.split(":")
    if (parts.size < 2) return null
    val h = parts[0].trim().toIntOrNull() ?: return null
    val m = parts[1].trim().toIntOrNull() ?: return null
    return h * 60 + m
}

/** 天气图标编码 → 图标资源；同类天气（如各级暴雨）共用一个图标。 */
fun weatherImgToResInt(img: String): Int = when (img.trim().toIntOrNull()) {
    // The code is trimmed and parsed. A non-numeric or unlisted code falls back to weather_1, e.g.
    // "99".
    0 -> R.mipmap.weather_0
    1 -> R.mipmap.weather_1
    2 -> R.mipmap.weather_2
    3 -> R.mipmap.weather_3
    4, 5 -> R.mipmap.weather_4
    6, 19 -> R.mipmap.weather_6
    7, 21, 301 -> R.mipmap.weather_7
    8, 9, 22 -> R.mipmap.weather_8
    10, 11, 12, 23, 24, 25 -> R.mipmap.weather_10
    13, 14, 26, 302 -> R.mipmap.weather_14
    15, 27 -> R.mipmap.weather_15
    16, 28 -> R.mipmap.weather_16
    17 -> R.mipmap.weather_17
    18, 32, 49, 57, 58 -> R.mipmap.weather_18
    20, 31 -> R.mipmap.weather_20
    29, 30 -> R.mipmap.weather_30
    53, 54, 55, 56 -> R.mipmap.weather_53
    else -> R.mipmap.weather_1
}

/**
 * Sets the icon resource chosen by weatherImgToResInt.
 */
fun setWeatherImg(imageView: ImageView, img: String) {
    imageView.setImageResource(weatherImgToResInt(img))
}

/** 天气大类：晴、云/阴、雨、雪、雾霾沙尘。 */
private enum class WeatherGroup { SUNNY, CLOUDY, RAIN, SNOW, FOG }

/**
 * Unlisted codes reach CLOUDY through the weather_1 fallback. Only weather_18, weather_20,
 * weather_30 and weather_53 reach FOG.
 */
private fun weatherGroup(img: String): WeatherGroup = when (weatherImgToResInt(img)) {
    R.mipmap.weather_0 -> WeatherGroup.SUNNY
    R.mipmap.weather_1, R.mipmap.weather_2 -> WeatherGroup.CLOUDY
    R.mipmap.weather_3, R.mipmap.weather_4, R.mipmap.weather_7, R.mipmap.weather_8, R.mipmap.weather_10 -> WeatherGroup.RAIN
    R.mipmap.weather_6, R.mipmap.weather_14, R.mipmap.weather_15, R.mipmap.weather_16, R.mipmap.weather_17 -> WeatherGroup.SNOW
    else -> WeatherGroup.FOG
}

/** 天气大组件 05 的默认背景：按天气大类。 */
fun weather05BgMap(img: String): Int = when (weatherGroup(img)) {
    WeatherGroup.SUNNY -> R.mipmap.weather_shadow_01
    WeatherGroup.CLOUDY -> R.mipmap.weather_shadow_02
    WeatherGroup.RAIN -> R.mipmap.weather_shadow_03
    WeatherGroup.SNOW -> R.mipmap.weather_shadow_04
    WeatherGroup.FOG -> R.mipmap.weather_shadow_05
}

/** 天气小组件 04 的插图：晴、雨（叠加雨丝）、云/雾、雪。 */
fun weather04ImgMap(img: String): Int = when (weatherGroup(img)) {
    // Fog has no illustration of its own and shares the cloud one below.
    WeatherGroup.SUNNY -> R.mipmap.weather_04_img_01
    WeatherGroup.RAIN -> R.mipmap.weather_04_img_02
    WeatherGroup.SNOW -> R.mipmap.weather_04_img_04
    WeatherGroup.CLOUDY, WeatherGroup.FOG -> R.mipmap.weather_04_img_03
}

/** 天气小组件 04 的底色，随插图（[weather04ImgMap] 的结果）而定。 */
fun weather04BgColorMap(imgRes: Int): String = when (imgRes) {
    // Keyed by the illustration, so cloud and fog both get the fallback color.
    R.mipmap.weather_04_img_01 -> "#4A9BF5"
    R.mipmap.weather_04_img_02 -> "#5B6E8C"
    R.mipmap.weather_04_img_04 -> "#A7C7E7"
    else -> "#8FA3BF"
}
