/*
 * Walks the home screen's widgets tab through every catalog the server offers, tapping the first
 * style of each and opening the customise screen with the intent that tap started. For each
 * catalog it checks that there is one preview per style and that styles with resource rules get
 * preset picture paths. All style codes seen across the catalogs must equal
 * WidgetConfig.widgetStyleMap's keys minus JieWan, so a provider style that no catalog offers, or
 * that the screen skips, fails the test.
 */
package com.prirovio.fundesktopcomponent.deskComponent

import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.IntentCompat
import androidx.recyclerview.widget.RecyclerView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.deskComponent.adapter.BannerWidgetAdapter
import com.prirovio.fundesktopcomponent.deskComponent.bean.WidgetsBean
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetConfig
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetsFragment
import com.prirovio.fundesktopcomponent.homepage.home.HomePageActivity
import com.prirovio.fundesktopcomponent.homepage.home.StartSupport
import com.youth.banner.Banner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.server.widgets

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class WidgetsTabTest {

    /**
     * Each test instance builds its own server and points the app at it, with token and uid
     * cleared.
     */
    private val server = StartSupport.server().also { StartSupport.useServer(it) }

    @After
    fun stop() = StartSupport.stop(server)

    /**
     * RecyclerView only binds positions it has laid out, so this scrolls first and waits until a
     * holder exists at that adapter position.
     */
    private fun RecyclerView.item(position: Int): View {
        scrollToPosition(position)
        waitUntil("item $position laid out") { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun widgetsTabListsAndOpensEveryProvidersStyle() {
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        home.findViewById<RadioGroup>(R.id.radioGroup).check(R.id.buttonWidgets)
        // Runs the tab switch's fragment transaction now, so the widgets fragment can be found on
        // the next line.
        home.supportFragmentManager.executePendingTransactions()
        val tab = home.supportFragmentManager.fragments.filterIsInstance<WidgetsFragment>().single().requireView()
        val catalogs = tab.findViewById<RecyclerView>(R.id.rv_catalog)
        val styles = tab.findViewById<RecyclerView>(R.id.rv_widgets)
        // Waits until the catalog list shows as many entries as the server defines.
        waitUntil("the catalogs") { catalogs.adapter?.itemCount == server.widgets.catalogs.size }

        val opened = HashSet<String>()
        server.widgets.catalogs.forEachIndexed { i, catalog ->
            StartSupport.tap(catalogs.item(i))
            val first = catalog.styles.first()["name"].asString
            // Checks the first name as well as the count, because the previous catalog's styles
            // can still be showing with the same count.
            waitUntil("the styles of ${catalog.name}") {
                styles.adapter?.itemCount == catalog.styles.size &&
                    styles.item(0).findViewById<TextView>(R.id.tv_widget_name).text.toString() == first
            }
            StartSupport.tap(styles.item(0))
            // nextStartedActivity removes the intent from the queue, so each catalog reads only
            // the intent its own tap produced.
            val intent = shadowOf(home).nextStartedActivity
            val list = IntentCompat.getParcelableArrayListExtra(intent, "widgetList", WidgetsBean::class.java)!!
            // The customise screen builds a preview for each style of the catalog, with its preset pictures.
            val custom = Robolectric.buildActivity(WidgetCustomActivity::class.java, intent).setup().get()
            val banner = custom.findViewById<Banner<*, *>>(R.id.banner_widget)
            waitUntil("every preview of ${catalog.name}") { (banner.adapter as? BannerWidgetAdapter)?.realCount == list.size }
            val adapter = banner.adapter as BannerWidgetAdapter
            val previews = (0 until adapter.realCount).map { adapter.getRealData(it) }
            assertEquals(list.map { it.componentStyleCode }.toSet(), previews.map { it.widgetType }.toSet())
            // Only styles with a non-empty normalResourceRules are expected to end with stored
            // picture paths.
            val withPictures = list.filter { !it.normalResourceRules.isNullOrEmpty() }.map { it.componentStyleCode }
            waitUntil("the preset pictures of ${catalog.name}") {
                previews.filter { it.widgetType in withPictures }.all { !it.widgetCustomBean.resourceImgPathMap.isNullOrEmpty() }
            }
            opened += list.map { it.componentStyleCode }
            // Finishes the customise screen before moving on to the next catalog.
            custom.finish()
        }
        // Every style the app has a provider for, except jiewan, which the customise screen leaves out.
        assertEquals(WidgetConfig.widgetStyleMap.keys - WidgetConfig.JieWan, opened)
    }
}
