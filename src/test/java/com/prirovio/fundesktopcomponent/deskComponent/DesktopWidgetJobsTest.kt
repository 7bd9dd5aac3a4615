/*
 * Drives whole user journeys for desktop widgets against one StandInServer per test instance,
 * serving account, report, VIP, widget and weather routes. Each test signs a mobile user in,
 * places widgets through place() or the customise page, and reads what the widget host draws.
 * Server answers arrive on other threads, so every check that depends on them goes through
 * waitUntil, which keeps running the main looper. The placed-widget list lives in
 * my_widget_list.json, which stop() deletes along with the user cache, so the next test starts
 * with no widgets. Native graphics mode gives bitmaps real pixels, so colours are checked by
 * sampling the centre pixel.
 */
package com.prirovio.fundesktopcomponent.deskComponent

import android.Manifest
import android.app.Activity
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.EventNameVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.ReplacePhotoVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.Anniversary01VH
import com.prirovio.fundesktopcomponent.deskComponent.bean.WidgetData
import com.prirovio.fundesktopcomponent.deskComponent.component.Anniversary01Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.SinglePhoto02Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.WeatherBig05Widget
import com.prirovio.fundesktopcomponent.deskComponent.component.WeatherSmall04Widget
import com.prirovio.fundesktopcomponent.deskComponent.configure.CacheConfig
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity
import com.prirovio.fundesktopcomponent.homepage.home.StartSupport
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.homepage.login.helper.UserInfoMemberShipHelper
import com.telmelio.ucrop.UCropActivity
import com.zhihu.matisse.Matisse
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.server.StandInServer
import standin.server.accountRoutes
import standin.server.accounts
import standin.server.reportRoutes
import standin.server.vipRoutes
import standin.server.weatherRoutes
import standin.server.widgetRoutes
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PinningAppWidgetManager::class], qualifiers = "w411dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DesktopWidgetJobsTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val host get() = shadowOf(AppWidgetManager.getInstance(context))
    /**
     * Built as a field, so JUnit's fresh instance per test gives each test its own started server,
     * which stop() hands to StartSupport.stop.
     */
    private val server = StandInServer().accountRoutes().reportRoutes().vipRoutes().widgetRoutes().weatherRoutes().start()
    /**
     * The account the server holds for this number. Tests change its memberStatus directly to
     * change what the server reports.
     */
    private val user = server.accounts.mobileUser("13800005678")

    @Before
    fun signIn() {
        RetrofitClient.baseUrl = server.baseUrl
        // Must come after the baseUrl switch so the sign-in requests reach this test's server.
        StartSupport.logIn(server, user.mobile!!)
    }

    @After
    fun stop() {
        StartSupport.stop(server)
        File(context.filesDir, "my_widget_list.json").delete()
        UserInfoCache.clear(context)
    }

    /**
     * The nullable chain yields null while the view or its text is missing, so waitUntil
     * conditions stay false instead of throwing.
     */
    private fun text(id: Int, viewId: Int) = host.getViewFor(id).findViewById<TextView?>(viewId)?.text?.toString()

    /**
     * Writes a solid 60×60 PNG to filesDir, so any pixel read back, such as the centre one, tells
     * which file a widget shows.
     */
    private fun photoFile(name: String, color: Int): String {
        val file = File(context.filesDir, name)
        Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            .compress(Bitmap.CompressFormat.PNG, 100, file.outputStream())
        return file.absolutePath
    }

    /** The customise page on style [code] as catalog [catalog] (titled [title]) lists it on the server. */
    private fun customise(catalog: String, code: String, title: String): WidgetCustomActivity {
        // Fetches page 1, up to 50 styles, of the server's catalog. single() throws unless exactly
        // one style has the code, so a missing or duplicated style fails the test here.
        val style = runBlocking {
            RetrofitClient.getInstance().apiService.getWidgetsList(catalog, 1, 50, "qutuWallpaper").result!!.list!!
        }.single { it.componentStyleCode == code }
        // setup() runs create, start and resume, so the page is live when returned. Position 0
        // selects the only style passed in the list.
        return Robolectric.buildActivity(
            WidgetCustomActivity::class.java,
            Intent(context, WidgetCustomActivity::class.java)
                .putParcelableArrayListExtra("widgetList", arrayListOf(style))
                .putExtra("currentPosition", 0)
                .putExtra("titleName", title)
        ).setup().get()
    }

    @Test
    fun memberOnlyWidgetRedrawsWithoutOverlayOnceTheServerReportsMembership() {
        // The next assertion requires this widget to start with its overdue overlay shown while
        // the signed-in user's server status is unchanged.
        val id = place(
            SinglePhoto02Widget::class.java,
            WidgetCustomBean(widgetType = "020", userRange = 2, resourceImgPathMap = hashMapOf(25 to photoFile("p.png", Color.RED)))
        )
        val overlay = host.getViewFor(id).findViewById<View>(R.id.fl_over_due)
        assertEquals(View.VISIBLE, overlay.visibility)
        // Tapping the overlay keeps the id for the home page, which opens the VIP widget screen.
        overlay.findViewById<View>(R.id.ll_over_due).performClick()
        // The click handler's work runs on the main looper, so the looper must be idled before
        // overDueWidgetId is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(id, WidgetData.instance.overDueWidgetId)

        user.memberStatus = 2 // test code only: as if a payment had completed on the server
        var vip: Boolean? = null
        // Each call uses a fresh MainScope, and the callback records the helper's verdict. That
        // verdict is checked only after the redraw wait, by which time the server's answer has
        // arrived.
        UserInfoMemberShipHelper(MainScope()).getMemberShip(context) { vip = it }
        waitUntil("the widget redrawn without the overlay") {
            host.getViewFor(id).findViewById<View>(R.id.fl_over_due).visibility == View.GONE
        }
        assertEquals(true, vip)

        // A lapsed membership puts the overlay back.
        user.memberStatus = 1
        UserInfoMemberShipHelper(MainScope()).getMemberShip(context) { vip = it }
        waitUntil("the overlay back") {
            host.getViewFor(id).findViewById<View>(R.id.fl_over_due).visibility == View.VISIBLE
        }
        assertEquals(false, vip)
    }

    @Test
    fun anniversaryShowsTheDayCountAndWeatherStylesTheSavedCitysWeather() {
        // Formats the date 100 days back. The widget is expected to show 101, so the count
        // includes both that day and today.
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            .format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -100) }.time)
        val anniversary = place(
            Anniversary01Widget::class.java,
            WidgetCustomBean(widgetType = "026", copy = "相识", date = date, isContentSelectDay = true, fontColor = Color.RED)
        )
        assertEquals("相识已经", text(anniversary, R.id.tv_event_name))
        assertEquals("101", text(anniversary, R.id.tv_day_count))
        assertEquals(date, text(anniversary, R.id.tv_event_date))
        assertEquals(Color.RED, host.getViewFor(anniversary).findViewById<TextView>(R.id.tv_day_count).currentTextColor)

        // The event name cleared on the customise page: its preview shows the name the placed widget shows.
        val page = customise("301", "026", "热门")
        waitUntil("the event name panel") {
            page.currentWidgetVH?.viewHolderList?.any { it is EventNameVH && it.itemView.isAttachedToWindow } == true
        }
        // Empties the field. The next steps place the page's current widgetCustomBean and require
        // the desktop widget's event name to match the preview binding's, whatever default that
        // turns out to be.
        page.currentWidgetVH!!.viewHolderList!!.single { it is EventNameVH }.itemView.findViewById<EditText>(R.id.et_event_name).setText("")
        val unnamed = place(Anniversary01Widget::class.java, page.currentWidgetVH!!.widgetCustomBean)
        assertEquals(text(unnamed, R.id.tv_event_name), (page.currentWidgetVH as Anniversary01VH).binding.tvEventName.text.toString())

        // Weather styles fill in after a server round trip, so the city text is polled before the
        // weather text, rain icon and background pixel are checked.
        val small = place(WeatherSmall04Widget::class.java, WidgetCustomBean(widgetType = "034", citycode = "101020100"))
        waitUntil("the Shanghai weather") { text(small, R.id.tv_city) == "上海" }
        assertEquals("小雨", text(small, R.id.tv_weather))
        assertEquals("11°-16°", text(small, R.id.tv_temperature_range))
        assertEquals(View.VISIBLE, host.getViewFor(small).findViewById<View>(R.id.iv_rain).visibility)
        val bg = (host.getViewFor(small).findViewById<ImageView>(R.id.iv_bg_img).drawable as BitmapDrawable).bitmap
        assertEquals(Color.parseColor("#5B6E8C"), bg.getPixel(bg.width / 2, bg.height / 2))

        val big = place(WeatherBig05Widget::class.java, WidgetCustomBean(widgetType = "035", citycode = "101010100"))
        waitUntil("the Beijing weather") { text(big, R.id.tv_city) == "北京" }
        assertEquals("10°", text(big, R.id.tv_temperature))
        assertEquals("空气-良", text(big, R.id.tv_air_quality))
        assertEquals("-3-4", text(big, R.id.tv_temperature_range_03))
    }

    @Test
    fun style013CustomisedWithAPhotoShowsThatPhotoOnTheDesktop() {
        // Granted up front so the tap below goes on to start the album picker, which is then taken
        // as the next started activity.
        shadowOf(context as Application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA)
        val activity = customise("302", "013", "照片")
        waitUntil("the photo panel") {
            activity.currentWidgetVH?.viewHolderList?.any { it is ReplacePhotoVH } == true
        }
        val photoPanel = activity.currentWidgetVH!!.viewHolderList!!.filterIsInstance<ReplacePhotoVH>().single()
        waitUntil("the photo panel bound") { photoPanel.binding.llUploadImg.isAttachedToWindow }
        // Advances the main looper's clock by a second so delayed posts queued by the panel run
        // before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        photoPanel.binding.llUploadImg.performClick()

        // The album hands back a photo, the crop screen crops it square.
        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(
            picker.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, arrayListOf(photoFile("pick.png", Color.BLUE)))
        )
        val cropRequest = shadowOf(activity).nextStartedActivityForResult
        val crop = Robolectric.buildActivity(UCropActivity::class.java, cropRequest.intent).setup().get()
        // The crop screen finishes itself once done. Its result code and intent are then delivered
        // to the page as if the system returned them.
        waitUntil("the crop done") { crop.isFinishing }
        shadowOf(activity).receiveResult(cropRequest.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        // An entry under key 21 shows the crop result reached the page's bean before saving.
        assertTrue(activity.currentWidgetVH!!.widgetCustomBean.resourceImgPathMap!!.containsKey(21))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.findViewById<View>(R.id.ll_save_widget).performClick()
        // The wait passes only once the sole saved entry has an id other than -1; that id is then
        // used to find the widget on the host.
        waitUntil("the widget placed") { CacheConfig.readWidgetList(context).singleOrNull()?.widgetId?.let { it != -1 } == true }
        val placed = CacheConfig.readWidgetList(context).single().widgetId
        val shown = (host.getViewFor(placed).findViewById<ImageView>(R.id.iv_target_img).drawable as BitmapDrawable).bitmap
        // A blue centre pixel means the desktop shows the picked photo.
        assertEquals(Color.BLUE, shown.getPixel(shown.width / 2, shown.height / 2))
    }
}
