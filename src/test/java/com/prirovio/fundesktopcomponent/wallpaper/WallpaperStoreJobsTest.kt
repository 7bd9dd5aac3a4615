/*
 * Drives the wallpapers tab of HomePageActivity under Robolectric, from its top icons through the
 * detail pager to the set-wallpaper buttons, against the server that StartSupport creates. Every
 * test starts from wallpapersTab(), which sets up the home activity, switches the bottom radio
 * group to wallpapers and drains the activities already started. openDetail() then taps a catalog
 * and a cover, and builds WallpaperDetailActivity from the intent that tap started. Outcomes are
 * read back through the WallpaperManager shadow's bitmaps, the intents the screens start, the
 * video cache and the wallpaper stores. setUp() resets login caches and Constant fields and
 * tearDown() stops the server, so no login carries from one test to the next.
 */
package com.prirovio.fundesktopcomponent.wallpaper

import android.Manifest
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.charginganimation.ChargingAnimationListActivity
import com.prirovio.fundesktopcomponent.head.HeadListActivity
import com.prirovio.fundesktopcomponent.homepage.home.HomePageActivity
import com.prirovio.fundesktopcomponent.homepage.home.StartSupport
import com.prirovio.fundesktopcomponent.homepage.login.bean.LoginInfoCache
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.homepage.login.view.CodeLoginDialogActivity
import com.prirovio.fundesktopcomponent.util.Constant
import com.prirovio.fundesktopcomponent.wallpaper.cache.WallpaperVideoCache
import com.prirovio.fundesktopcomponent.wallpaper.service.AudioWallpaperService
import com.prirovio.fundesktopcomponent.wallpaper.service.VideoWallpaperService
import com.prirovio.fundesktopcomponent.wallpaper.store.AudioWallpaperStore
import com.prirovio.fundesktopcomponent.wallpaper.store.LiveWallpaperStore
import com.prirovio.fundesktopcomponent.wallpaper.store.StaticWallpaperStore
import com.prirovio.fundesktopcomponent.wallpaper.util.WallpaperVideoPreviewHolder
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import standin.server.StandInServer
import standin.server.home
import standin.server.wallpaperFiles

/** The wallpapers tab's top icons, the store preview page and setting wallpapers from it, on the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ScanningMediaScanner::class])
class WallpaperStoreJobsTest {

    /**
     * Created fresh in setUp() and stopped in tearDown(). Tests read baseUrl, wallpaperFiles and
     * home from it to know what the app should have fetched.
     */
    private lateinit var server: StandInServer
    /**
     * Both properties are getters, evaluated on every access. manager is the Robolectric shadow
     * whose getBitmap(flag) returns what was last set for the home screen or the lock screen.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = shadowOf(WallpaperManager.getInstance(app))

    @Before
    fun setUp() {
        // The server must exist and the app must point at it before any activity is built, because
        // the screens load their lists from it during setup.
        server = StartSupport.server()
        StartSupport.useServer(server)
        // Clears the login and user caches, then puts these shared Constant fields back to fixed
        // values, so that one test's changes don't carry into the next.
        LoginInfoCache.clear(app)
        UserInfoCache.clear(app)
        Constant.defaultFirstVisitPage = ""
        Constant.paymentTriggerTiming = ""
        Constant.preHomeLoginType = 0
        Constant.adSwitchStatus = 0
        // The storage permissions WallpaperDownloadHelper asks for, as a user who granted them.
        shadowOf(app).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO
        )
    }

    @After
    fun tearDown() {
        // The user cache is cleared again because a test such as the membership one logs a user
        // in.
        UserInfoCache.clear(app)
        StartSupport.stop(server)
    }

    private fun wallpapersTab(): Pair<ActivityController<HomePageActivity>, View> {
        val controller = Robolectric.buildActivity(HomePageActivity::class.java).setup()
        val home = controller.get()
        // Checking the radio button switches fragments through a transaction.
        // executePendingTransactions() commits it now, so resolveWallpapersFragment() below finds
        // the fragment and its view.
        home.findViewById<RadioGroup>(R.id.radioGroup).check(R.id.buttonWallpapers)
        home.supportFragmentManager.executePendingTransactions()
        // nextStartedActivity removes one queued intent per call, so this loop empties the queue.
        // Later reads then see only what the test's own taps start.
        while (shadowOf(home).nextStartedActivity != null) Unit
        return controller to home.resolveWallpapersFragment()!!.requireView()
    }

    /** Lays the list out and taps the row showing [text] (or the name under a cover). */
    private fun tapText(list: RecyclerView, text: String) {
        lateinit var row: View
        // Rows appear only after the data arrives and the list is laid out, so each check measures
        // and lays out again before searching the children.
        StartSupport.waitFor("\"$text\"") {
            // Exactly 1080 wide and at most 1920 high. Rows that fall below that height get no
            // child view and can never match.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
            list.layout(0, 0, 1080, list.measuredHeight)
            // A row matches when it is itself a TextView with this text, or when it holds an
            // R.id.nameTv with it. The nullable findViewById covers rows without that id.
            val found = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull {
                ((it as? TextView) ?: it.findViewById<TextView?>(R.id.nameTv))?.text == text
            }
            // let returns Unit when a row was found and null otherwise. The check is therefore
            // true only once row has been assigned.
            found?.let { row = it } != null
        }
        StartSupport.tap(row)
    }

    /** Tab → catalog → cover: the detail page the cover opens. */
    private fun openDetail(catalog: String, cover: String): ActivityController<WallpaperDetailActivity> {
        val (controller, tab) = wallpapersTab()
        tapText(tab.findViewById(R.id.tabRecyclerView), catalog)
        tapText(tab.findViewById(R.id.recyclerView), cover)
        // Robolectric records started activities but does not launch them. The intent is checked
        // to be for the detail screen, then a controller is built with it.
        val intent = shadowOf(controller.get()).nextStartedActivity
        assertEquals(WallpaperDetailActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(WallpaperDetailActivity::class.java, intent).setup()
    }

    /**
     * ViewPager2 keeps its pages in an internal RecyclerView, its first child. The result is null
     * while that position has no bound holder of this type, so waits can poll it.
     */
    private fun card(detail: WallpaperDetailActivity, position: Int): WallpaperVideoPreviewHolder? =
        (detail.findViewById<ViewPager2>(R.id.viewPager).getChildAt(0) as RecyclerView)
            .findViewHolderForAdapterPosition(position) as? WallpaperVideoPreviewHolder

    /** Waits while letting time pass, so the setters' delayed chooser start runs. */
    private fun waitWithTime(what: String, condition: () -> Boolean) =
        StartSupport.waitFor(what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); condition() }

    private fun tapSet(detail: WallpaperDetailActivity, button: Int) = StartSupport.tap(detail.findViewById(button))

    private fun colour(hex: String) = Color.parseColor(hex)

    /** Taps the top icon named [name]: its link goes to the home screen, whose routing opens the icon's screen. */
    private fun openTopIcon(name: String): Intent {
        val (controller, tab) = wallpapersTab()
        val icons = tab.findViewById<RecyclerView>(R.id.topRecyclerView)
        // The tap waits for all five icons, so the list has finished loading before it is
        // searched.
        StartSupport.waitFor("the top icons") { icons.adapter?.itemCount == 5 }
        tapText(icons, name)
        val link = shadowOf(controller.get()).nextStartedActivity
        // The icon's link must resolve to the home activity itself. newIntent() then delivers it
        // to the running home, and the activity its routing starts is returned.
        assertEquals(HomePageActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        controller.newIntent(link)
        return shadowOf(controller.get()).nextStartedActivity
    }

    @Test
    fun topIconOpensItsScreen() {
        // The "头像" icon should route to HeadListActivity, which then loads three avatars from the
        // server.
        val opened = openTopIcon("头像")
        assertEquals(HeadListActivity::class.java.name, opened.component?.className)
        val heads = Robolectric.buildActivity(HeadListActivity::class.java, opened).setup().get()
        val list = heads.findViewById<RecyclerView>(R.id.headRecyclerView)
        StartSupport.waitFor("the avatars") { list.adapter?.itemCount == 3 }
    }

    @Test
    fun chargingAnimationListShowsTheServersEffects() {
        val opened = openTopIcon("充电动画")
        assertEquals(ChargingAnimationListActivity::class.java.name, opened.component?.className)
        // StartSupport.start() turns the routed intent into a running activity, and its list is
        // read from there.
        val list = StartSupport.start(opened).findViewById<RecyclerView>(R.id.recyclerView)
        StartSupport.waitFor("the effects") { list.adapter?.itemCount == 3 }
        // The layout gives positions 0 to 2 holders. findViewHolderForAdapterPosition returns null
        // for unlaid rows, which !! turns into a failure. The names must come in the server's
        // order.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        val names = (0 until 3).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_name).text.toString() }
        assertEquals(listOf("霓虹光环", "烈焰能量", "梦幻泡泡"), names)
    }

    @Test
    fun previewPagerPlaysOneVideoCardAtATime() {
        val controller = openDetail("视频", "极光")
        val detail = controller.get()
        // A card counts as playing while its PlayerView holds a player.
        StartSupport.waitFor("the first card playing") { card(detail, 0)?.getPreviewPlayerView()?.player != null }
        assertEquals("极光", detail.findViewById<TextView>(R.id.titleTv).text)
        // The second card's video URL is built from the server's base URL. The wait ends once the
        // cache holds at least one span of it, meaning the neighbour was fetched before any swipe.
        val next = server.baseUrl + "standin-files/wallpaper/live_wave.mp4"
        StartSupport.waitFor("the next card's video preloaded") {
            WallpaperVideoCache.createCacheDataSourceFactory(app).cache!!.getCachedSpans(next).isNotEmpty()
        }

        // A swipe: the card stops when the drag starts, and the next card plays once it settles.
        val pager = detail.findViewById<ViewPager2>(R.id.viewPager)
        // A 10 px drag to the left is already enough to take the player off card 0.
        assertTrue(pager.beginFakeDrag())
        pager.fakeDragBy(-10f)
        assertNull(card(detail, 0)!!.getPreviewPlayerView().player)
        // Dragging a full page width and ending the drag settles the pager on page 1, whose card
        // then gets the player and whose title replaces the first.
        pager.fakeDragBy(-pager.width.toFloat())
        pager.endFakeDrag()
        StartSupport.waitFor("the second card playing") { card(detail, 1)?.getPreviewPlayerView()?.player != null }
        assertEquals("海浪", detail.findViewById<TextView>(R.id.titleTv).text)
        // Card 0 may have been recycled after the swipe, so its checks run only while its holder
        // still exists.
        card(detail, 0)?.let {
            assertNull(it.getPreviewPlayerView().player)
            assertEquals(View.VISIBLE, (it as RecyclerView.ViewHolder).itemView.findViewById<View>(R.id.coverIv).visibility)
        }

        // Pausing the activity keeps the player on card 1 but with playWhenReady false.
        controller.pause()
        assertTrue(!card(detail, 1)!!.getPreviewPlayerView().player!!.playWhenReady)
        controller.stop().destroy()
    }

    @Test
    fun settingTheShownWallpaperByItsType() {
        // A still picture as home screen, then the next one as lock screen: each is this wallpaper's file.
        val still = openDetail("风景", "湖光").get()
        // The pixel at (5, 5) of each set bitmap is compared with the colour of that wallpaper's
        // file on the server.
        tapSet(still, R.id.tv_desk_wallpaper)
        waitWithTime("the home wallpaper") { manager.getBitmap(WallpaperManager.FLAG_SYSTEM) != null }
        assertEquals(colour("#4A90D9"), manager.getBitmap(WallpaperManager.FLAG_SYSTEM)!!.getPixel(5, 5))
        // Jumping without animation makes page 1 current at once, so the lock-screen tap applies
        // to the second picture.
        still.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(1, false)
        tapSet(still, R.id.tv_lock_wallpaper)
        waitWithTime("the lock wallpaper") { manager.getBitmap(WallpaperManager.FLAG_LOCK) != null }
        assertEquals(colour("#3C8D5A"), manager.getBitmap(WallpaperManager.FLAG_LOCK)!!.getPixel(5, 5))

        // A video: downloaded into the store the video service plays, then the system chooser on that service.
        val controller = openDetail("视频", "极光")
        val video = controller.get()
        StartSupport.waitFor("the card playing") { card(video, 0)?.getPreviewPlayerView()?.player != null }
        // For a video, the chooser intent must name VideoWallpaperService as the live wallpaper
        // component.
        tapSet(video, R.id.tv_set_wallpaper)
        waitWithTime("the chooser") { shadowOf(video).peekNextStartedActivity() != null }
        val chooser = shadowOf(video).nextStartedActivity
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", chooser.action)
        assertEquals(
            ComponentName(app, VideoWallpaperService::class.java),
            chooser.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", ComponentName::class.java)
        )
        // The bytes at the store's playable path must equal the server's file for this wallpaper,
        // the first element of its pair in wallpaperFiles.
        assertArrayEquals(server.wallpaperFiles["live_aurora.mp4"]!!.first, File(LiveWallpaperStore.ensurePlayablePath(app)!!).readBytes())
        // The preview stopped when the chooser opened.
        assertNull(card(video, 0)!!.getPreviewPlayerView().player)
        controller.pause().stop().destroy()
    }

    @Test
    fun audioWallpaperIsCachedThenSetThroughItsService() {
        val detail = openDetail("有声", "雨声").get()
        // The audio wallpaper goes through its own service in the chooser. The store must then
        // record this wallpaper's id and hold two playable audio paths.
        tapSet(detail, R.id.tv_set_wallpaper)
        waitWithTime("the chooser") { shadowOf(detail).peekNextStartedActivity() != null }
        assertEquals(
            ComponentName(app, AudioWallpaperService::class.java),
            shadowOf(detail).nextStartedActivity.getParcelableExtra(
                "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", ComponentName::class.java
            )
        )
        assertEquals("audio_rain", AudioWallpaperStore.getWallpaperId(app))
        assertEquals(2, AudioWallpaperStore.getPlayableAudioPaths(app).size)
    }

    @Test
    fun memberOnlyWallpaperNeedsLoginAndMembership() {
        // Nothing is logged in after setUp(), so the first tap on this cover meets the login
        // check.
        val detail = openDetail("风景", "落日").get()
        // Logged out: the login screen opens (one-key login is not available) and nothing is set.
        tapSet(detail, R.id.tv_desk_wallpaper)
        StartSupport.waitFor("the login screen") { shadowOf(detail).peekNextStartedActivity() != null }
        assertEquals(CodeLoginDialogActivity::class.java.name, shadowOf(detail).nextStartedActivity.component?.className)

        // Logged in without membership: the membership offer, still nothing set.
        val user = StartSupport.logIn(server, "13800000081")
        tapSet(detail, R.id.tv_desk_wallpaper)
        StartSupport.waitFor("the membership offer") { detail.supportFragmentManager.findFragmentByTag("OpenVipDialog") != null }
        // Lets pending work finish before checking that no home bitmap was set.
        StartSupport.settle()
        assertNull(manager.getBitmap(WallpaperManager.FLAG_SYSTEM))

        user.memberStatus = 2 // test code only: as if a payment had completed on the server
        tapSet(detail, R.id.tv_desk_wallpaper)
        // With membership, the same tap now sets the home wallpaper.
        waitWithTime("the home wallpaper") { manager.getBitmap(WallpaperManager.FLAG_SYSTEM) != null }
        assertEquals(colour("#E07A3F"), manager.getBitmap(WallpaperManager.FLAG_SYSTEM)!!.getPixel(5, 5))
    }

    @Test
    fun failedDownloadTellsTheUserAndSetsNothing() {
        val detail = openDetail("风景", "湖光").get()
        // The picture is gone from the server before the user taps.
        synchronized(server.home) { server.home.resources.getValue("101").removeAll { it.id == "w1001" } }
        tapSet(detail, R.id.tv_desk_wallpaper)
        waitWithTime("the failure toast") { ShadowToast.getTextOfLatestToast() == "下载失败，请重试" }
        assertNull(manager.getBitmap(WallpaperManager.FLAG_SYSTEM))
        assertTrue(StaticWallpaperStore.activeImagePaths(app).isEmpty())
    }
}
