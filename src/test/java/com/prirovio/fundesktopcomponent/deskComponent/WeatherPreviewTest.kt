/*
 * Checks the weather previews against a local StandInServer serving weather routes, started per
 * test instance and stopped in tearDown. The small style is shown by OpenVIPWidgetActivity for a
 * saved overdue widget and read through its view binding once the weather arrives. The big style
 * is bound directly, calling the suspend bindWeatherBig05 inside runBlocking on a separately
 * inflated binding. That one binding is reused for every offered city and then for an unknown
 * code, so each call either overwrites or keeps what the previous call left.
 */
package com.prirovio.fundesktopcomponent.deskComponent

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.databinding.ItemWeatherBig05WidgetBinding
import com.prirovio.fundesktopcomponent.databinding.ItemWeatherSmall04WidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.CityVH
import com.prirovio.fundesktopcomponent.deskComponent.configure.CacheConfig
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean
import com.prirovio.fundesktopcomponent.deskComponent.view.OpenVIPWidgetActivity
import com.prirovio.fundesktopcomponent.deskComponent.view.bindWeatherBig05
import com.prirovio.fundesktopcomponent.homepage.home.StartSupport
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import standin.server.StandInServer
import standin.server.weatherRoutes

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WeatherPreviewTest {

    /**
     * Created with the test instance, so each test gets its own server; baseUrl is pointed at it
     * only inside the test.
     */
    private val server = StandInServer().weatherRoutes().start()

    @After
    fun tearDown() {
        server.stop()
        RetrofitClient.baseUrl = null
    }

    /**
     * bindWeatherBig05 takes the bean wrapped in a Ref.ObjectRef, and only citycode is set on it.
     */
    private fun city(code: String) = Ref.ObjectRef<WidgetCustomBean>().apply { element = WidgetCustomBean(citycode = code) }

    @Test
    fun weatherPreviewShowsTheServersWeatherForACity() {
        RetrofitClient.baseUrl = server.baseUrl
        val app = RuntimeEnvironment.getApplication()
        // Id 7 ties this saved widget to the extra in the intent below, so the page previews this
        // bean's city.
        CacheConfig.cache(app, CacheConfig.MY_WIDGET_LIST, arrayListOf(WidgetCustomBean(widgetType = "034", widgetId = 7, citycode = "101020100")))

        // The overdue Small 04 widget's page previews Shanghai: light rain, so the rain overlay shows and the default
        // background is the rain colour.
        val intent = Intent(app, OpenVIPWidgetActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)
        val activity = Robolectric.buildActivity(OpenVIPWidgetActivity::class.java, intent).setup().get()
        // The preview is the first child of fl_widget. Binding it with the Small 04 binding lets
        // its fields be read by name.
        val small = ItemWeatherSmall04WidgetBinding.bind(activity.findViewById<ViewGroup>(R.id.fl_widget).getChildAt(0))
        // The weather arrives asynchronously, so the test waits until the city text is filled in.
        StartSupport.waitFor("the weather preview") { small.tvCity.text.isNotEmpty() }
        assertEquals("上海", small.tvCity.text.toString())
        assertEquals("小雨", small.tvWeather.text.toString())
        assertEquals("14°", small.tvTemperature.text.toString())
        assertEquals("11°-16°", small.tvTemperatureRange.text.toString())
        assertEquals(View.VISIBLE, small.ivRain.visibility)
        val bg = (small.ivBgImg.drawable as BitmapDrawable).bitmap
        assertEquals(Color.parseColor("#5B6E8C"), bg.getPixel(bg.width / 2, bg.height / 2))

        // Big 05, Beijing: the decimal is cut, a short air quality gets its prefix, the next three days follow today.
        val big = ItemWeatherBig05WidgetBinding.inflate(activity.layoutInflater)
        runBlocking { activity.bindWeatherBig05(city("101010100"), big) }
        assertEquals("北京", big.tvCity.text.toString())
        assertEquals("10°", big.tvTemperature.text.toString())
        assertEquals("空气-良", big.tvAirQuality.text.toString())
        assertEquals("今日/3°～12°", big.tvTemperatureRange.text.toString())
        // Tomorrow's full weekday name in the Chinese locale, computed from today's date so the
        // test holds on any day.
        val tomorrow = LocalDate.now().plusDays(1).dayOfWeek.getDisplayName(TextStyle.FULL, Locale.CHINA)
        assertEquals(tomorrow, big.tvWeek01.text.toString())
        assertEquals("2-11", big.tvTemperatureRange01.text.toString())
        assertEquals("-3-4", big.tvTemperatureRange03.text.toString())

        // Every city the panel offers has the server's weather.
        for ((code, name) in CityVH.HOT_CITIES) {
            runBlocking { activity.bindWeatherBig05(city(code), big) }
            assertEquals(name, big.tvCity.text.toString())
        }

        // A city the server does not know: nothing changes.
        runBlocking { activity.bindWeatherBig05(city("999"), big) }
        assertEquals("成都", big.tvCity.text.toString())
    }
}
