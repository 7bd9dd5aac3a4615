/*
 * Checks home-screen widget providers on Robolectric's widget host, with HostAppWidgetManager
 * adding partial updates and the host set to recreate views on every full update. Widgets are
 * placed with place(), which saves the bean and sends one update. Later changes arrive through the
 * system paths the app uses: battery broadcasts via the resident service, the daily alarm, taps,
 * the customisation-change broadcast and the pin-result receiver. Because a full update replaces
 * the view, any colour or text still correct afterwards must have been redrawn from the saved
 * bean.
 */
package com.prirovio.fundesktopcomponent.deskComponent

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseAppWidgetProvider
import com.prirovio.fundesktopcomponent.deskComponent.component.Battery04Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.CalendarSmallWidget
import com.prirovio.fundesktopcomponent.deskComponent.component.PhotoClickCarouselSmallWidget
import com.prirovio.fundesktopcomponent.deskComponent.configure.AppForegroundService
import com.prirovio.fundesktopcomponent.deskComponent.configure.CacheConfig
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetConfig
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetPinResultReceiver
import com.prirovio.fundesktopcomponent.deskComponent.configure.WorkerTool
import com.prirovio.fundesktopcomponent.deskComponent.configure.sendWidgetCustomChangeBroadcast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HostAppWidgetManager::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeScreenWidgetsTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(context)
    private val host get() = shadowOf(manager)

    @Before
    fun strictHost() {
        // A launcher inflates a full update afresh (e.g. after a restart); partial updates go onto what it shows.
        host.setAlwaysRecreateViewsDuringUpdate(true)
    }

    /**
     * Returns a non-null TextView, so a missing view fails at once with an exception instead of
     * returning null.
     */
    private fun text(id: Int, viewId: Int) = host.getViewFor(id).findViewById<TextView>(viewId)

    /**
     * Writes a solid 40×40 PNG, so the colour read back at the centre identifies which file is
     * shown.
     */
    private fun photoFile(name: String, color: Int): String {
        val file = File(context.filesDir, name)
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            .compress(Bitmap.CompressFormat.PNG, 100, file.outputStream())
        return file.absolutePath
    }

    @Test
    fun placedBatteryWidgetDrawsLevelAndChargingFromItsBean() {
        // The BatteryManager properties are set before placing, so the very first draw already
        // reads 76 and charging.
        val battery = shadowOf(context.getSystemService(BatteryManager::class.java))
        battery.setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 76)
        battery.setIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)

        val id = place(Battery04Widget::class.java, WidgetCustomBean(widgetType = "046", fontColor = Color.RED))

        assertEquals("76%", text(id, R.id.tv_battery_value).text.toString())
        assertEquals("充电中", text(id, R.id.tv_battery_state).text.toString())
        assertEquals(Color.RED, text(id, R.id.tv_battery_value).currentTextColor)
        assertEquals(View.VISIBLE, host.getViewFor(id).findViewById<View>(R.id.iv_charging).visibility)
    }

    @Test
    fun batteryChangeReachesTheBatteryWidgetAndKeepsItsColours() {
        val id = place(Battery04Widget::class.java, WidgetCustomBean(widgetType = "046", fontColor = Color.BLUE))

        // The resident service started by WorkerTool registers the battery receiver.
        WorkerTool.runStartForegroundServiceWorker(context)
        // Takes the service start the worker requested. Building the service with that intent and
        // calling create() makes it register its battery receiver.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        Robolectric.buildService(AppForegroundService::class.java, started).create()
        // Sent sticky, as the system's battery broadcast is. Level 15 of scale 100 gives the 15%
        // checked below.
        context.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 15)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
        )
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("15%", text(id, R.id.tv_battery_value).text.toString())
        assertEquals("剩余电量", text(id, R.id.tv_battery_state).text.toString())
        assertEquals(Color.BLUE, text(id, R.id.tv_battery_value).currentTextColor)
    }

    @Test
    fun newDayAlarmRedrawsTheCalendarDateKeepingItsColours() {
        val id = place(CalendarSmallWidget::class.java, WidgetCustomBean(widgetType = "025", fontColor = Color.GREEN))
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        // single() means placing the calendar must schedule exactly one alarm.
        val alarm = alarms.scheduledAlarms.single()
        // Tomorrow at 00:00; only its day of year is compared with the alarm's trigger time.
        val midnight = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
        }
        assertEquals(midnight.get(Calendar.DAY_OF_YEAR), Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }.get(Calendar.DAY_OF_YEAR))
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)

        // Overwrites the shown text directly, so only a redraw by the alarm's handler can bring
        // the date back.
        text(id, R.id.tv_date).text = "stale"
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()

        val now = Calendar.getInstance()
        // Calendar.MONTH is zero-based, hence the +1: on 5 March this expects "3/5".
        assertEquals("${now[Calendar.MONTH] + 1}/${now[Calendar.DATE]}", text(id, R.id.tv_date).text.toString())
        assertEquals(Color.GREEN, text(id, R.id.tv_date).currentTextColor)
    }

    @Test
    fun carouselTapShowsTheNextPhoto() {
        val red = photoFile("a.png", Color.RED)
        val blue = photoFile("b.png", Color.BLUE)
        val id = place(
            PhotoClickCarouselSmallWidget::class.java,
            WidgetCustomBean(widgetType = "photo_click_carousel_small", resourceImgPathMap = hashMapOf(0 to red, 1 to blue))
        )
        fun shownColor(): Int {
            val pages = host.getViewFor(id).findViewById<FrameLayout>(R.id.fl_photos)
            // The last child of the FrameLayout is drawn on top, so it is the photo the user sees.
            val top = pages.getChildAt(pages.childCount - 1).findViewById<ImageView>(R.id.iv_page_photo)
            val bitmap = (top.drawable as BitmapDrawable).bitmap
            return bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
        }
        assertEquals(Color.RED, shownColor())

        host.getViewFor(id).findViewById<View>(R.id.fl_widget).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(Color.BLUE, shownColor())
    }

    @Test
    fun everyStyleCodeReachesItsRegisteredProviderWhichRedrawsIt() {
        val shadowApp = shadowOf(RuntimeEnvironment.getApplication())
        // widgetStyleMap pairs each style code with a size: "2x4" must map to the 2x4 provider
        // info, and any other size to 2x2.
        for ((code, size) in WidgetConfig.widgetStyleMap) {
            // The customisation-change broadcast names the provider of this style code.
            sendWidgetCustomChangeBroadcast(context, WidgetCustomBean(widgetType = code, widgetId = 99999))
            // This first broadcast, for an id no widget has, serves only to read which component
            // it targets.
            val component = shadowApp.broadcastIntents.last().component
            assertNotNull(code, component)
            val info = context.packageManager.getReceiverInfo(component!!, PackageManager.GET_META_DATA)
            val expectedXml = if (size == "2x4") R.xml.app_widget2x4_info else R.xml.app_widget2x2_info
            assertEquals(code, expectedXml, info.metaData.getInt("android.appwidget.provider"))

            @Suppress("UNCHECKED_CAST")
            val provider = Class.forName(component.className) as Class<out AppWidgetProvider>
            assertTrue(code, BaseAppWidgetProvider::class.java.isAssignableFrom(provider))
            // Each provider gets a real host widget. The cached list is then replaced by this one
            // bean, so the broadcast can find its customisation.
            val id = host.createWidget(provider, R.layout.app_widget2x2)
            val before = host.getViewFor(id)
            val bean = WidgetCustomBean(widgetType = code, widgetId = id, copy = "c$code")
            CacheConfig.cache(context, "my_widget_list.json", arrayListOf(bean))
            sendWidgetCustomChangeBroadcast(context, bean)
            shadowOf(Looper.getMainLooper()).idle()
            // Since full updates recreate views, a different view object proves the provider ran a
            // full update for this id.
            assertNotSame(code, before, host.getViewFor(id))
        }
    }

    @Test
    fun pinnedWidgetIsBoundToItsBeanAndDrawn() {
        val receiver = WidgetPinResultReceiver()
        // Registered by hand because the test sends the pin result itself; it is unregistered at
        // the end.
        context.registerReceiver(receiver, IntentFilter("add_widget_action"), Context.RECEIVER_NOT_EXPORTED)
        // The cached bean and the broadcast below share the widgetName 答案之书#1.
        CacheConfig.cache(
            context, "my_widget_list.json",
            arrayListOf(WidgetCustomBean(widgetType = "002", widgetName = "答案之书#1", copy = "问问看"))
        )
        val id = host.createWidget(com.prirovio.fundesktopcomponent.deskComponent.component.AnswersBookWidget::class.java, R.layout.app_widget2x2)

        context.sendBroadcast(
            Intent("add_widget_action").setPackage(context.packageName)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putExtra("widgetName", "答案之书#1")
        )
        shadowOf(Looper.getMainLooper()).idle()

        // The receiver must have written the host's id into the sole saved bean and drawn the
        // widget with that bean's copy.
        assertEquals(id, CacheConfig.readWidgetList(context).single().widgetId)
        assertEquals("问问看", text(id, R.id.tv_content).text.toString())
        context.unregisterReceiver(receiver)
    }
}
