/*
 * Weather preview built on PlainWidgetVH. bind first draws the plain preview, then fetches weather
 * for the bean's city code in the activity's lifecycle scope and replaces the text with city,
 * condition and whole-degree temperature. When neither a background image nor a color is chosen,
 * the background follows the weather. bindCustomVH reuses the parent's wiring without copy or font
 * panels, puts the city panel first, and replaces the background callback so the "-1" choice
 * returns to the weather background.
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH

import android.graphics.Color
import androidx.lifecycle.lifecycleScope
import com.prirovio.fundesktopcomponent.databinding.ItemPlainWidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.BgColorVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.CityVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.TransparentBgVH
import com.prirovio.fundesktopcomponent.deskComponent.bean.weather04BgColorMap
import com.prirovio.fundesktopcomponent.deskComponent.bean.weather04ImgMap
import com.prirovio.fundesktopcomponent.deskComponent.bean.weather05BgMap
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity
import com.prirovio.fundesktopcomponent.util.WeatherUtils
import kotlinx.coroutines.launch

/**
 * 天气样式（034 小号、035 大号）的预览：所选城市的天气（城市、天气、温度），未选背景时用随天气的底色/背景图，
 * 与桌面组件一致。面板为城市、背景、透明背景；城市默认为第一个热门城市。
 */
class WeatherWidgetVH(
    context: WidgetCustomActivity,
    widgetType: String,
    binding: ItemPlainWidgetBinding
) : PlainWidgetVH(context, widgetType, binding) {

    override fun bind() {
        super.bind()
        // Without a city code only the plain preview is drawn.
        val code = widgetCustomBean.citycode ?: return
        context.lifecycleScope.launch {
            // If the lookup returns null, the plain preview stays as drawn.
            val info = WeatherUtils.getWeatherInfoByCity(context, code, false) ?: return@launch
            // The city may have changed while the request ran. A stale result is dropped so an
            // older fetch cannot overwrite the text for a newer city.
            if (code != widgetCustomBean.citycode) return@launch
            // The decimal part is cut off, not rounded, e.g. temp "23.7" shows 23°.
            binding.tvContent.text = "${info.city} ${info.weather} ${info.temp.substringBefore(".")}°"
            // A bgColor of 0 with no image path means "follow the weather". A chosen color or
            // image is left as super.bind drew it.
            if (widgetCustomBean.bgImagePath.isNullOrEmpty() && widgetCustomBean.bgColor == 0) {
                // Style 035 gets a full background image. Other styles get a solid color chosen
                // through the small-widget illustration, e.g. img "0" maps to the sunny group,
                // then weather_04_img_01, then "#4A9BF5".
                if (widgetType == "035") {
                    binding.ivBgImg.setImageResource(weather05BgMap(info.img))
                } else {
                    setBgSelectedColor(binding.ivBgImg, Color.parseColor(weather04BgColorMap(weather04ImgMap(info.img))))
                }
            }
        }
    }

    fun bindCustomVH(cityVH: CityVH, bgColorVH: BgColorVH, transparentBgVH: TransparentBgVH) {
        // The parent's wiring runs first so viewHolderList exists before the city panel is
        // inserted at its front.
        bindCustomVH(null, null, bgColorVH, transparentBgVH)
        viewHolderList!!.add(0, cityVH)
        cityVH.setCityCode(widgetCustomBean.citycode)
        cityVH.onSelectedCity = {
            widgetCustomBean.citycode = it
            bind()
        }
        // 默认背景随天气
        bgColorVH.onSelectedBg = {
            if (it == "-1") {
                // Clearing both fields restores the condition that bind checks, so the next bind
                // redraws the weather background.
                widgetCustomBean.bgColor = 0
                widgetCustomBean.bgImagePath = null
                bind()
            } else {
                setSelectedBgByDefaultColor(context, it, DEFAULT_BG_COLOR, binding.ivBgImg)
            }
        }
    }

    /**
     * Overrides the parent without calling it, so bgColor becomes 0 (weather background) instead
     * of white. An empty city code becomes the first hot city's code.
     */
    override fun initDefaultConfig(widgetCustomBean: WidgetCustomBean) {
        widgetCustomBean.fontColor = Color.WHITE
        widgetCustomBean.bgColor = 0
        if (widgetCustomBean.citycode.isNullOrEmpty()) {
            widgetCustomBean.citycode = CityVH.HOT_CITIES.first().first
        }
    }
}
