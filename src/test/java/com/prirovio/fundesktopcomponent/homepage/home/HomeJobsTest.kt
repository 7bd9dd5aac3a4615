/*
 * Runs the app's start and home flows against a server with routes for every area: the consent
 * dialog on first start, the four tabs, deep links, a clipboard invite, SMS login, creating a log
 * canvas, and a push link. setUp and tearDown reset the login caches and the switches held in
 * Constant, which otherwise carry over from one test to the next. Screens are started with
 * Robolectric.buildActivity or StartSupport.start. Each step that depends on the server goes
 * through StartSupport.waitFor, which idles the main looper until the condition holds or ten
 * seconds pass, then fails.
 */
package com.prirovio.fundesktopcomponent.homepage.home

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import androidx.core.content.IntentCompat
import androidx.recyclerview.widget.RecyclerView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.head.HeadDetailsActivity
import com.prirovio.fundesktopcomponent.homepage.login.bean.LoginInfoCache
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.homepage.login.view.CodeLoginActivity
import com.prirovio.fundesktopcomponent.homepage.splash.SplashActivity
import com.prirovio.fundesktopcomponent.keyboardskin.ui.KeyboardSkinListActivity
import com.prirovio.fundesktopcomponent.push.JPushHelper
import com.prirovio.fundesktopcomponent.util.Constant
import com.prirovio.fundesktopcomponent.wallpaper.WallpaperDetailActivity
import com.prirovio.fundesktopcomponent.wallpaper.bean.WallpaperBean
import com.prirovio.fundesktopcomponent.wallpaper.log.LogWallpaperCreateActivity
import com.prirovio.fundesktopcomponent.wallpaper.log.LogWallpaperSetupActivity
import com.prirovio.fundesktopcomponent.wallpaper.log.widget.FriendInviteDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.server.FriendState
import standin.server.StandInServer
import standin.server.accounts
import standin.server.friends
import standin.server.home
import standin.server.inviteText
import standin.server.logCanvases

@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {

    private lateinit var server: StandInServer
    /**
     * A getter, so each use asks Robolectric for the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // A new server per test, with every area's routes; useServer also clears token and uid.
        server = StartSupport.server()
        StartSupport.useServer(server)
        LoginInfoCache.clear(app)
        UserInfoCache.clear(app)
        // The server switches live in Constant for the process; each test starts from none.
        Constant.defaultFirstVisitPage = ""
        Constant.paymentTriggerTiming = ""
        Constant.preHomeLoginType = 0
        Constant.adSwitchStatus = 0
    }

    @After
    fun tearDown() {
        UserInfoCache.clear(app)
        StartSupport.stop(server)
    }

    private fun logIn(mobile: String) = StartSupport.logIn(server, mobile)

    private fun startHome(intent: Intent = Intent(app, HomePageActivity::class.java)): HomePageActivity =
        Robolectric.buildActivity(HomePageActivity::class.java, intent).setup().get()

    @Test
    fun startAsksConsentTakesTheSwitchesAndAGuestTokenThenOpensHome() {
        // Presets the switch the start flow should copy into Constant.
        server.home.switches["defaultFirstVisitPage"] = "qutuWallpaper_component"
        val launcher = StartSupport.launcherIntent()
        assertEquals(SplashActivity::class.java.name, launcher.component?.className)
        // StartSupport.start runs the launcher activity through its whole start-up.
        val splash = StartSupport.start(launcher)

        // The consent dialog is the latest dialog shown during the splash start.
        val consent = ShadowDialog.getLatestDialog()
        assertTrue(consent.isShowing)
        StartSupport.tap(consent.findViewById(R.id.confirmTv))
        // peek leaves the intent queued, so nextStartedActivity below can still read it.
        StartSupport.waitFor("the home screen") { shadowOf(splash).peekNextStartedActivity() != null }

        assertEquals("qutuWallpaper_component", Constant.defaultFirstVisitPage)
        assertEquals(1, Constant.adSwitchStatus)
        // A token was stored, and the server maps it to a user with a guest id.
        assertNotNull(server.accounts.userForToken(Constant.token)?.guestId)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(HomePageActivity::class.java.name, next.component?.className)
        val home = StartSupport.start(next) as HomePageActivity
        // Because of the preset switch, home opens on the widgets tab.
        assertEquals(R.id.buttonWidgets, home.findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId)

        // The consent is remembered: a second start goes straight on.
        val again = StartSupport.start(StartSupport.launcherIntent())
        // No dialog belongs to the second splash, so consent is not asked again.
        assertTrue(ShadowDialog.getShownDialogs().none { it.ownerActivity === again })
        StartSupport.waitFor("the home screen again") { shadowOf(again).peekNextStartedActivity() != null }
    }

    @Test
    fun fourTabsSwitchInOneContainer() {
        val home = startHome()
        val tabs = home.findViewById<RadioGroup>(R.id.radioGroup)
        val container = home.findViewById<View>(R.id.frame_layout)
        for (id in listOf(R.id.buttonWidgets, R.id.buttonWallpapers, R.id.buttonTheme, R.id.buttonMine)) {
            tabs.check(id)
            home.supportFragmentManager.executePendingTransactions()
            // Exactly one fragment is visible after each switch, and its view sits directly in the
            // shared frame_layout.
            val shown = home.supportFragmentManager.fragments.filter { it.isVisible }
            assertEquals(1, shown.size)
            assertEquals(container, shown.single().requireView().parent)
            assertTrue(home.findViewById<View>(id).isSelected)
        }
        // All four tab fragments stay in the fragment manager after switching.
        assertEquals(4, home.supportFragmentManager.fragments.size)
        // The wallpapers tab shows the server's first static catalog.
        tabs.check(R.id.buttonWallpapers)
        home.supportFragmentManager.executePendingTransactions()
        val grid = home.supportFragmentManager.fragments.first { it.isVisible }.requireView()
            .findViewById<RecyclerView>(R.id.recyclerView)
        // The grid's item count must match the server's resources under key 101.
        StartSupport.waitFor("the catalog") { grid.adapter?.itemCount == server.home.resources["101"]!!.size }
    }

    @Test
    fun deepLinksReachTheirTargets() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("qutuwallpaper://home?type=wallpaperDetails&id=w1002&resType=3"))
            .setPackage(app.packageName)
        // Resolving through the manifest's intent filters fails the test if HomePageActivity no
        // longer accepts this link.
        val resolved = app.packageManager.resolveActivity(link, 0)!!.activityInfo
        assertEquals(HomePageActivity::class.java.name, resolved.name)
        // setClassName gives buildActivity an explicit component; the controller is kept so later
        // links arrive through newIntent.
        val controller = Robolectric.buildActivity(HomePageActivity::class.java, link.setClassName(app, resolved.name)).setup()
        val home = controller.get()
        StartSupport.waitFor("the detail screen") { shadowOf(home).peekNextStartedActivity() != null }
        val detail = shadowOf(home).nextStartedActivity
        assertEquals(WallpaperDetailActivity::class.java.name, detail.component?.className)
        val list = IntentCompat.getParcelableArrayListExtra(detail, "currentWallpaperList", WallpaperBean::class.java)!!
        // The detail screen gets a list holding just the linked wallpaper.
        assertEquals("山峦", list.single().name)

        val icon = Intent(Intent.ACTION_VIEW, Uri.parse("qutuwallpaper://home?type=wallpaperTopIcon&styleCode=keyboard_skin_category"))
        // Delivered to the running home screen; the keyboard skin screen starts without any wait.
        controller.newIntent(icon)
        assertEquals(KeyboardSkinListActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)

        // A detail link whose resType is empty opens nothing and leaves the home screen running.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("qutuwallpaper://home?type=headDetails&id=h1&resType=")))
        // Nothing is started for an empty resType.
        assertNull(shadowOf(home).nextStartedActivity)
        assertFalse(home.isFinishing)

        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("qutuwallpaper://home?type=headDetails&id=head_sea&resType=2")))
        StartSupport.waitFor("the avatar screen") { shadowOf(home).peekNextStartedActivity() != null }
        val head = shadowOf(home).nextStartedActivity
        // The avatar details screen accepts the intent and stays open.
        assertFalse(Robolectric.buildActivity(HeadDetailsActivity::class.java, head).setup().get().isFinishing)
    }

    @Test
    fun clipboardInviteOpensFriendInviteDialog() {
        val inviter = server.accounts.mobileUser("13800000051").also { it.nickName = "Anna" }
        // The clipboard text below is built from this invite code.
        val code = server.friends.newInvite(inviter.id, FriendState.BIZ_FRIEND).code
        logIn("13800000052")
        app.getSystemService(ClipboardManager::class.java)
            .setPrimaryClip(ClipData.newPlainText("code", server.inviteText(code)))

        val controller = Robolectric.buildActivity(HomePageActivity::class.java).setup()
        // Window focus is given before waiting, since Android only lets the focused app read the
        // clipboard.
        controller.windowFocusChanged(true)
        val home = controller.get()
        StartSupport.waitFor("the invite dialog") {
            home.supportFragmentManager.findFragmentByTag("FriendInviteDialog")?.view != null
        }
        val dialog = home.supportFragmentManager.findFragmentByTag("FriendInviteDialog") as FriendInviteDialog
        // The dialog is passed the inviter's nick name in its arguments.
        assertEquals("Anna", dialog.requireArguments().getString("inviter_nick_name"))
    }

    @Test
    fun smsLoginThroughCodeLoginActivityOpensHome() {
        val intent = Intent(app, CodeLoginActivity::class.java).putExtra("entryPoint", "启动页前置登录")
        val login = Robolectric.buildActivity(CodeLoginActivity::class.java, intent).setup().get()
        val phone = "13812340000"
        login.findViewById<EditText>(R.id.edt_phone).setText(phone)
        StartSupport.tap(login.findViewById(R.id.tv_get_verify_code))
        // Waits until the server has issued a code to that phone, then types it.
        StartSupport.waitFor("the code") { server.accounts.issuedCode(phone) != null }
        login.findViewById<EditText>(R.id.edt_verify_code).setText(server.accounts.issuedCode(phone))
        // Selects the agreement checkbox directly, without a tap.
        login.findViewById<View>(R.id.iv_agree).isSelected = true
        StartSupport.tap(login.findViewById(R.id.tv_verify_code_login))
        StartSupport.waitFor("the home screen") { shadowOf(login).peekNextStartedActivity() != null }

        assertEquals(HomePageActivity::class.java.name, shadowOf(login).nextStartedActivity.component?.className)
        assertTrue(UserInfoCache.isLogin())
        assertEquals(phone, UserInfoCache.getCache(app)?.mobile)
        // A fresh SMS user is logged in and cached, but is not a member.
        assertFalse(UserInfoCache.isVip())
    }

    @Test
    fun createALogCanvasWithAFriendOnlyAsAMember() {
        val me = logIn("13800000061")
        val friend = server.accounts.mobileUser("13800000062").also { it.nickName = "Mia" }
        // Makes the two accounts friends, so the partner list can offer the friend.
        server.friends.makeFriends(me.id, friend.id)
        val create = Robolectric.buildActivity(LogWallpaperCreateActivity::class.java).setup().get()
        val partners = create.findViewById<RecyclerView>(R.id.rvPartners)
        // Two partner rows are expected once the friend list loads.
        StartSupport.waitFor("the friends") { partners.adapter?.itemCount == 2 }
        // Exact width and at most 400 px of height, then layout, so the holder at position 1
        // exists to tap.
        partners.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST))
        partners.layout(0, 0, 1080, partners.measuredHeight)
        StartSupport.tap(partners.findViewHolderForAdapterPosition(1)!!.itemView)
        create.findViewById<EditText>(R.id.etName).setText("我们的Log")

        // Not a member: the VIP step opens and no canvas is made.
        StartSupport.tap(create.findViewById(R.id.createBtn))
        // There is no condition to wait on when nothing should happen, so the looper simply runs
        // for a second.
        StartSupport.settle(1000)
        assertTrue(server.logCanvases.of(me.id).isEmpty())
        // Drains every queued start, the VIP step included, so the later peek sees only what the
        // second tap starts.
        while (shadowOf(create).nextStartedActivity != null) Unit

        me.memberStatus = 2 // test code only: as if a payment had completed on the server
        StartSupport.tap(create.findViewById(R.id.createBtn))
        StartSupport.waitFor("the setup screen") {
            shadowOf(create).peekNextStartedActivity()?.component?.className == LogWallpaperSetupActivity::class.java.name
        }
        val canvas = server.logCanvases.of(me.id).single()
        assertEquals("我们的Log", canvas.name)
        assertTrue(canvas.isMember(friend.id))
        // The setup screen is given the id of the canvas the server just created.
        assertEquals(canvas.id, shadowOf(create).nextStartedActivity.getStringExtra(LogWallpaperSetupActivity.EXTRA_WALLPAPER_CANVAS_ID))
    }

    @Test
    fun pushLinkToACanvasOpensItsSetupFromHome() {
        logIn("13800000071")
        // The push is opened before home exists, and home then starts the screen the link names.
        JPushHelper.onNotificationOpened(app, "qutuwallpaper://home?type=logCanvas&wallpaperCanvasId=lc42")
        val home = startHome()
        StartSupport.waitFor("the pushed screen") { shadowOf(home).peekNextStartedActivity() != null }
        val next = shadowOf(home).nextStartedActivity
        assertEquals(LogWallpaperSetupActivity::class.java.name, next.component?.className)
        assertEquals("lc42", next.getStringExtra(LogWallpaperSetupActivity.EXTRA_WALLPAPER_CANVAS_ID))
    }
}
