/*
 * Fills a small weather widget preview with the weather fetched for the configured city code, then
 * picks its background. The lookup suspends, and if it returns null the binding is left unchanged.
 * Text and icons are set first. The background step then chooses, in order: the user's image or
 * colour, a hidden background in transparent mode, or a generated rounded bitmap whose colour
 * follows the weather icon group. `citycode` must be set, because it is forced non-null.
 */
package com.prirovio.fundesktopcomponent.deskComponent.view

import android.graphics.Bitmap
import android.view.View
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.databinding.ItemWeatherSmall04WidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.bean.bgSmallBitmapOrTransparent
import com.prirovio.fundesktopcomponent.deskComponent.bean.setWeatherImg
import com.prirovio.fundesktopcomponent.deskComponent.bean.weather04BgColorMap
import com.prirovio.fundesktopcomponent.deskComponent.bean.weather04ImgMap
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean
import com.prirovio.fundesktopcomponent.util.createRoundedBitmap
import com.prirovio.fundesktopcomponent.util.dp2px
import com.prirovio.fundesktopcomponent.util.WeatherUtils
import kotlin.jvm.internal.Ref

/**
 * The bean arrives wrapped in a Ref, so every read goes through `element` and sees its current
 * value.
 */
suspend fun OpenVIPWidgetActivity.bindWeatherSmall04(widgetCustomBean: Ref.ObjectRef<WidgetCustomBean>, widgetBinding: ItemWeatherSmall04WidgetBinding) {
    WeatherUtils.getWeatherInfoByCity(
        context,
        widgetCustomBean.element.citycode!!,
        false
    )?.let {
        widgetBinding.tvCity.text = it.city
        widgetBinding.tvWeather.text = it.weather
        //10.8温度保留一位小数，不显示一位小数
        if (it.temp.contains(".")) {
            val index = it.temp.indexOf(".")
            widgetBinding.tvTemperature.text = it.temp.substring(0, index) + "°"
        } else {
            widgetBinding.tvTemperature.text = it.temp + "°"
        }

        // The low is written first, so a low of 3 and a high of 12 show "3°-12°".
        widgetBinding.tvTemperatureRange.text = "${it.templow}°-${it.temphigh}°"
        setWeatherImg(widgetBinding.ivWeatherImg, it.img)
        widgetBinding.ivDefaultImg.setImageResource(weather04ImgMap(it.img))
        // The rain overlay needs both conditions: the icon must map to `weather_04_img_02` and the
        // text must contain "雨". Any other icon group hides it even when the text says rain.
        if (weather04ImgMap(it.img) == R.mipmap.weather_04_img_02
            && it.weather.contains("雨")
        ) {
            widgetBinding.ivRain.visibility = View.VISIBLE
        } else {
            widgetBinding.ivRain.visibility = View.GONE
        }

        // A custom image, or any non-zero colour, wins over the transparency flag; a `bgColor` of
        // 0 counts as unset.
        if (!widgetCustomBean.element.bgImagePath.isNullOrEmpty() || widgetCustomBean.element.bgColor != 0) {
            bgSmallBitmapOrTransparent(widgetBinding.ivBgImg, widgetCustomBean.element)
        } else if (widgetCustomBean.element.isBgTransparent) {
            widgetBinding.ivBgImg.visibility = View.GONE
        } else {
            // The bitmap takes the view's current size, and `Bitmap.createBitmap` throws if that
            // is 0, so `ivBgImg` must already be laid out when this branch runs.
            widgetBinding.ivBgImg.visibility = View.VISIBLE
            //通过代码写入背景图
            val backgroundBitmap = Bitmap.createBitmap(
                widgetBinding.ivBgImg.width,
                widgetBinding.ivBgImg.height,
                Bitmap.Config.ARGB_8888
            )
            // The colour string comes from `weather04BgColorMap`, keyed by the icon resource;
            // `parseColor` throws on a string it cannot parse.
            backgroundBitmap.eraseColor(
                android.graphics.Color.parseColor(
                    weather04BgColorMap(
                        weather04ImgMap(it.img)
                    )
                )
            )
            // The fill is passed to `createRoundedBitmap` with 120dp and 70dp, each converted to
            // whole pixels.
            widgetBinding.ivBgImg.setImageBitmap(
                backgroundBitmap.createRoundedBitmap(
                    120f.dp2px().toInt(),
                    70f.dp2px().toInt()
                )
            )
        }
    }
}
