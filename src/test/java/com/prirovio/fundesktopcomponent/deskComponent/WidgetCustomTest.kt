/*
 * Drives the widget customise screen under Robolectric against a local HTTP server with account,
 * report, VIP and widget routes, covering the style banner, a colour panel, saving with pinning,
 * the member-only refusal and editing a placed widget. Before each test, signIn logs a user in.
 * Each test then fetches a catalog through the app's own Retrofit service and opens
 * WidgetCustomActivity with the same intent extras the app passes. A custom AppWidgetManager
 * shadow accepts pin requests, so a save reaches the app's callback with a real widget id, which
 * the tests read back from the cached widget list and from the shadow host's views. stop clears
 * the server binding, the cached user and the saved list file, because these are held outside the
 * test instance.
 */
package com.prirovio.fundesktopcomponent.deskComponent

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.deskComponent.adapter.BannerWidgetAdapter
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.CopyVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.FontColorVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.Anniversary01VH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.Battery07VH
import com.prirovio.fundesktopcomponent.deskComponent.bean.WidgetsBean
import com.prirovio.fundesktopcomponent.deskComponent.component.AnswersBookWidget
import com.prirovio.fundesktopcomponent.deskComponent.configure.CacheConfig
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity
import com.prirovio.fundesktopcomponent.homepage.home.StartSupport
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.youth.banner.Banner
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager
import standin.server.StandInServer
import standin.server.accountRoutes
import standin.server.reportRoutes
import standin.server.vipRoutes
import standin.server.widgetRoutes
import java.io.File

/** A launcher that accepts every pin request: it places the widget and answers the app's callback with the new id. */
@Implements(AppWidgetManager::class)
class PinningAppWidgetManager : ShadowAppWidgetManager() {
    /**
     * Always reporting support lets code that checks this before pinning go on to call
     * requestPinAppWidget.
     */
    @Implementation
    override fun isRequestPinAppWidgetSupported(): Boolean = true

    @Suppress("UNCHECKED_CAST")
    @Implementation
    override fun requestPinAppWidget(provider: ComponentName, extras: Bundle?, callback: PendingIntent?): Boolean {
        // createWidget binds a new widget of the provider class to the given layout and returns
        // its id; the class is loaded from the component name, so the cast only holds for
        // AppWidgetProvider subclasses.
        val id = createWidget(Class.forName(provider.className) as Class<out AppWidgetProvider>, R.layout.app_widget2x2)
        // Answers the way a launcher confirms placement, sending the app's callback with
        // EXTRA_APPWIDGET_ID set; with a null callback the widget still exists but nothing is
        // sent.
        callback?.send(RuntimeEnvironment.getApplication(), 0, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        return true
    }
}

/**
 * Every test runs with the pinning shadow installed and a 411 by 1600 dp screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PinningAppWidgetManager::class], qualifiers = "w411dp-h1600dp")
class WidgetCustomTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance for each test, so each test gets its own started server before
     * signIn runs.
     */
    private val server = StandInServer().accountRoutes().reportRoutes().vipRoutes().widgetRoutes().start()

    @Before
    fun signIn() {
        // Set before any request, so catalog and the screen both call this server.
        RetrofitClient.baseUrl = server.baseUrl
        // StartSupport.logIn sets the token and uid in Constant and caches the user, as a finished
        // login would.
        StartSupport.logIn(server, "13800001234")
    }

    @After
    fun stop() {
        // StartSupport.stop also nulls the base URL and clears token and uid; the next two lines
        // keep this test's user and saved widgets from leaking into the next test.
        StartSupport.stop(server)
        UserInfoCache.clear(context)
        // This is the same file name the edit test passes to CacheConfig.cache.
        File(context.filesDir, "my_widget_list.json").delete()
    }


    /**
     * Blocks the test thread on the suspend call for page 1 with up to 50 entries; the `!!` fail
     * the test when the response has no result or list. The copy is an ArrayList because
     * putParcelableArrayListExtra requires one.
     */
    private fun catalog(id: String): ArrayList<WidgetsBean> = runBlocking {
        ArrayList(RetrofitClient.getInstance().apiService.getWidgetsList(id, 1, 50, "qutuWallpaper").result!!.list!!)
    }

    /**
     * setup takes the screen through create, start, resume and visible, with the same extras the
     * app sends.
     */
    private fun open(list: ArrayList<WidgetsBean>, position: Int = 0): WidgetCustomActivity =
        Robolectric.buildActivity(
            WidgetCustomActivity::class.java,
            Intent(context, WidgetCustomActivity::class.java)
                .putParcelableArrayListExtra("widgetList", list)
                .putExtra("currentPosition", position)
                .putExtra("titleName", "热门")
        ).setup().get()

    /**
     * Star projections are enough because the tests only read the banner's adapter.
     */
    private fun WidgetCustomActivity.banner() = findViewById<Banner<*, *>>(R.id.banner_widget)

    @Test
    fun browse() {
        val styles = catalog("301")
        // Position 1 asks the screen to show the catalog's second style first.
        open(styles, position = 1).let { activity ->
            waitUntil("every style in the banner") {
                (activity.banner().adapter as? BannerWidgetAdapter)?.realCount == styles.size
            }
            // realCount counts the styles themselves, and getRealData maps each real index to its
            // preview view holder, so previews holds one entry per style in banner order.
            val adapter = activity.banner().adapter as BannerWidgetAdapter
            val previews = (0 until adapter.realCount).map { adapter.getRealData(it) }
            // The chosen style (anniversary, position 1) comes first and is the current one.
            assertTrue(previews[0] is Anniversary01VH)
            // Checks identity with the screen's current view holder, not just the type.
            assertEquals(previews[0], activity.currentWidgetVH)
            // The widgetType of every preview in banner order; previews[0] is the anniversary one
            // asserted above.
            assertEquals(listOf("026", "002", "battery_7", "050", "rocking_fun_1"), previews.map { it.widgetType })
            // The battery style's preset frame was fetched from the server into its frame slot.
            val frame = previews.filterIsInstance<Battery07VH>().single().widgetCustomBean.resourceImgPathMap!![147]!!
            // A non-empty file shows the download wrote bytes, not just a path.
            assertTrue(File(frame).length() > 0)
            // Style 050 is the one memberOnlyStyleRefusedToNonMember expects to be refused.
            assertEquals(2, previews.single { it.widgetType == "050" }.widgetCustomBean.userRange)
        }
    }

    @Test
    fun changePanel() {
        // A one-element list makes the anniversary style the only and current preview.
        open(arrayListOf(catalog("301")[1])).let { activity ->
            waitUntil("the anniversary panels") { activity.currentWidgetVH?.viewHolderList?.isNotEmpty() == true }
            val vh = activity.currentWidgetVH as Anniversary01VH
            // single() fails if the panel list has no font-colour panel or more than one.
            val fontColor = vh.viewHolderList!!.filterIsInstance<FontColorVH>().single()
            val swatches = fontColor.itemView.findViewById<LinearLayout>(R.id.ll_font_color)
            // Swatches are added to the row after the panel binds, so the test waits for them
            // before indexing.
            waitUntil("the colour swatches") { swatches.childCount > 0 }
            // Taps the fourth swatch. StartSupport.tap first advances the looper clock by a second
            // so the click guard lets it through.
            StartSupport.tap(swatches.getChildAt(3))
            // Both the preview's text view and the bean that gets saved must carry the chosen
            // colour, compared as colour ints.
            assertEquals(Color.parseColor("#FF5A5F"), vh.binding.tvDayCount.currentTextColor)
            assertEquals(Color.parseColor("#FF5A5F"), vh.widgetCustomBean.fontColor)
        }
    }

    @Test
    fun saveFreeStyleAndThePinnedWidgetDrawsIt() {
        // The catalog's first style, which the save below stores as an answers-book widget.
        open(arrayListOf(catalog("301")[0])).let { activity ->
            waitUntil("the text panel") { activity.currentWidgetVH?.viewHolderList?.isNotEmpty() == true }
            val copy = activity.currentWidgetVH!!.viewHolderList!!.filterIsInstance<CopyVH>().single()
            // Waits until the EditText is attached, so the text set next reaches a bound panel.
            waitUntil("the text panel bound") { copy.binding.etCopy.isAttachedToWindow }
            copy.binding.etCopy.setText("问问看")
            StartSupport.tap(activity.findViewById(R.id.ll_save_widget))
            waitUntil("the widget bound to its placed id") {
                // A widgetId of -1 is treated as not yet placed. singleOrNull gives null for zero
                // or several entries, so this waits for exactly one saved entry that carries the
                // pinned id.
                CacheConfig.readWidgetList(context).singleOrNull()?.widgetId?.let { it != -1 } == true
            }
            val saved = CacheConfig.readWidgetList(context).single()
            assertEquals("答案之书#1", saved.widgetName)
            assertEquals("问问看", saved.copy)
            // The shadow host holds the views inflated for each widget id, so this reads what the
            // desktop would show.
            val host = shadowOf(AppWidgetManager.getInstance(context))
            // Finding the typed text in tv_content shows the provider drew the saved widget, not
            // just that the list was written.
            assertEquals("问问看", host.getViewFor(saved.widgetId).findViewById<TextView>(R.id.tv_content).text.toString())
        }
    }

    @Test
    fun memberOnlyStyleRefusedToNonMember() {
        // single() fails if the catalog has no style 050 or several.
        val badge = catalog("301").single { it.componentStyleCode == "050" }
        open(arrayListOf(badge)).let { activity ->
            waitUntil("the badge preview") { activity.currentWidgetVH?.viewHolderList?.isNotEmpty() == true }
            StartSupport.tap(activity.findViewById(R.id.ll_save_widget))
            // StartSupport.logIn caches a user without membership data, so the save should end at
            // the membership dialog.
            waitUntil("the membership offer") {
                activity.supportFragmentManager.findFragmentByTag("OpenVipDialog") != null
            }
            // A refused save must leave the widget list empty.
            assertTrue(CacheConfig.readWidgetList(context).isEmpty())
        }
    }

    @Test
    fun editSavedWidgetUpdatesItOnTheDesktop() {
        val host = shadowOf(AppWidgetManager.getInstance(context))
        // Creates a widget on the host directly, so the edit starts from a widget that is already
        // placed.
        val id = host.createWidget(AnswersBookWidget::class.java, R.layout.app_widget2x2)
        val saved = WidgetCustomBean(widgetType = "002", widgetId = id, widgetName = "答案之书#1", copy = "旧的")
        // Writes the list file the screen reads saved widgets from, holding just this bean.
        CacheConfig.cache(context, "my_widget_list.json", arrayListOf(saved))
        // Opening with only the WidgetCustomBean extra, instead of widgetList, enters the edit
        // path.
        val activity = Robolectric.buildActivity(
            WidgetCustomActivity::class.java,
            Intent(context, WidgetCustomActivity::class.java).putExtra("WidgetCustomBean", saved)
        ).setup().get()
        waitUntil("the text panel") { activity.currentWidgetVH?.viewHolderList?.isNotEmpty() == true }
        val copy = activity.currentWidgetVH!!.viewHolderList!!.filterIsInstance<CopyVH>().single()
        // Waiting for the old text shows the panel was filled from the saved bean.
        waitUntil("the text panel bound") { copy.binding.etCopy.text.toString() == "旧的" }
        copy.binding.etCopy.setText("新的")
        StartSupport.tap(activity.findViewById(R.id.ll_save_widget))
        // In the edit path, saving closes the screen.
        waitUntil("the screen closed") { activity.isFinishing }
        val edited = CacheConfig.readWidgetList(context).single()
        // The pair check and single() together show the entry was updated in place, keeping its
        // name and id, rather than appended.
        assertEquals("答案之书#1" to id, edited.widgetName to edited.widgetId)
        // The `?.` calls treat a widget with no view yet as not redrawn, so the wait goes on.
        waitUntil("the widget redrawn") {
            host.getViewFor(id)?.findViewById<TextView>(R.id.tv_content)?.text?.toString() == "新的"
        }
    }
}
