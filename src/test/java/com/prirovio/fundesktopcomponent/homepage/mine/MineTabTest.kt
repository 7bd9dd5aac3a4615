/*
 * Exercises the mine tab as HomePageActivity shows it: the profile and membership cards, the
 * common-function grid, the favourites screen and the customer-service float. Tests change the
 * server's records directly (membership, favourites, customer config). They then make the tab
 * reload, either by pausing and resuming the home activity or by calling the pull-to-refresh
 * listener. openMineTab must run before resume(), tapFunction or any check on the tab, because it
 * sets the home controller those use. Waits go through StartSupport.waitFor and
 * StartSupport.settle.
 */
package com.prirovio.fundesktopcomponent.homepage.mine

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.core.content.IntentCompat
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.databinding.FragmentMineBinding
import com.prirovio.fundesktopcomponent.deskComponent.bean.WidgetsBean
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity
import com.prirovio.fundesktopcomponent.homepage.home.HomePageActivity
import com.prirovio.fundesktopcomponent.homepage.home.StartSupport
import com.prirovio.fundesktopcomponent.homepage.login.bean.LoginInfoCache
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.homepage.login.view.CodeLoginActivity
import com.prirovio.fundesktopcomponent.mine.view.CustomerChatActivity
import com.prirovio.fundesktopcomponent.mine.view.commonfunction.MyCollectActivity
import com.prirovio.fundesktopcomponent.mine.view.commonfunction.MySkinActivity
import com.prirovio.fundesktopcomponent.mine.view.commonfunction.MyWorkActivity
import com.prirovio.fundesktopcomponent.util.Constant
import com.prirovio.fundesktopcomponent.util.CustomerServiceHelper
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import standin.server.StandInServer
import standin.server.mine
import standin.server.widgets

/** The mine tab as the home screen hosts it, against the stand-in server with every route. */
@RunWith(RobolectricTestRunner::class)
class MineTabTest {

    /**
     * Created and installed through StartSupport before each test and stopped by it afterwards.
     */
    private lateinit var server: StandInServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // StartSupport.server() supplies the server and useServer points the app at it; the caches
        // are then cleared so each test opens as a guest.
        server = StartSupport.server()
        StartSupport.useServer(server)
        LoginInfoCache.clear(app)
        UserInfoCache.clear(app)
        // Reset to 0 so that a value set elsewhere does not carry into these tests.
        Constant.adSwitchStatus = 0
    }

    @After
    fun tearDown() {
        // The user cache is cleared again on the way out, before the server stops.
        UserInfoCache.clear(app)
        StartSupport.stop(server)
    }

    /**
     * Signs the mobile in through StartSupport and returns the server's user record. Tests change
     * that record to alter what the server answers.
     */
    private fun logIn(mobile: String = "13900001111") = StartSupport.logIn(server, mobile)

    /**
     * Set by openMineTab; resume() reads it, so it is uninitialised until a tab has been opened.
     */
    private lateinit var home: ActivityController<HomePageActivity>

    /** Starts home and checks the mine tab; returns the tab's views. */
    private fun openMineTab(): FragmentMineBinding {
        // Checking the mine button switches fragments with a transaction. Executing pending
        // transactions makes the change take effect at once, so the visible MineFragment can be
        // found.
        home = Robolectric.buildActivity(HomePageActivity::class.java, Intent(app, HomePageActivity::class.java)).setup()
        home.get().findViewById<RadioGroup>(R.id.radioGroup).check(R.id.buttonMine)
        home.get().supportFragmentManager.executePendingTransactions()
        // single fails the test unless exactly one visible MineFragment exists.
        val mine = home.get().supportFragmentManager.fragments.single { it is MineFragment && it.isVisible }
        // Lets the tab's first load run before its views are bound and read.
        StartSupport.settle(200)
        return FragmentMineBinding.bind(mine.requireView())
    }

    /**
     * Pausing and resuming the same home activity is how the tests make the tab reload from the
     * server.
     */
    private fun resume() = home.pause().resume()

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both read false.
     */
    private val View.shown get() = visibility == View.VISIBLE

    @Test
    fun mineTabShowsGuestNonMemberMemberAndExpiredStatesFromTheServer() {
        val b = openMineTab()
        // A guest: the welcome and login entry, no avatar or profile, the "not a member" card.
        assertTrue(b.welcomeTv.shown && b.toLoginTipsTv.shown && b.toLoginIv.shown)
        assertFalse(b.headIv.shown || b.editProfileLayout.shown || b.nickNameTv.shown || b.vipIv.shown)
        assertTrue(b.vipNoLayout.shown && !b.vipYesLayout.shown && !b.vipEndLayout.shown)

        // Signed in, not a member: the profile on resume, still the "not a member" card.
        val user = logIn()
        resume()
        // The profile arrives asynchronously after the resume, so the nickname view becoming
        // visible is the signal to go on.
        StartSupport.waitFor("the profile") { b.nickNameTv.shown }
        assertEquals(user.nickName, b.nickNameTv.text.toString())
        assertFalse(b.welcomeTv.shown || b.toLoginIv.shown)
        assertTrue(b.headIv.shown && b.editProfileLayout.shown && b.vipNoLayout.shown && !b.vipIv.shown)

        // A member (set by the test): pull to refresh shows the member card with its end date.
        user.memberStatus = 2
        user.memberExpireTime = "2027-03-31 23:59:59"
        user.memberType = 1
        // The refresh listener is private to SwipeRefreshLayout, so it is read by reflection from
        // the mListener field and called directly, as a pull gesture would call it.
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(b.refreshLayout) as SwipeRefreshLayout.OnRefreshListener
        // isRefreshing is set first so the wait below can see the tab turn it off when the refresh
        // completes.
        b.refreshLayout.isRefreshing = true
        pull.onRefresh()
        StartSupport.waitFor("the member card") { b.vipYesLayout.shown && !b.refreshLayout.isRefreshing }
        assertTrue(b.vipIv.shown && !b.vipNoLayout.shown && !b.vipEndLayout.shown && b.xufeiButton.shown)
        // The end-date text keeps only the date part of memberExpireTime, drops the time of day,
        // and appends the suffix.
        assertEquals("2027-03-31 到期", b.vipEndTimeTv.text.toString())
        // The refresh also writes the server's memberStatus of 2 into the user cache.
        assertEquals(2, UserInfoCache.getCache(app)!!.memberStatus)

        // Expired: the expired card on the next resume.
        user.memberStatus = 3
        // memberStatus 3 shows the expired card on the next resume and hides the member badge.
        resume()
        StartSupport.waitFor("the expired card") { b.vipEndLayout.shown }
        assertFalse(b.vipIv.shown || b.vipYesLayout.shown || b.vipNoLayout.shown)
    }

    private fun tapFunction(b: FragmentMineBinding, position: Int) {
        val list = b.rvCommonFunc
        // An explicit measure (2000 wide, at most 400 high) and layout bind the grid's view
        // holders, so one can be looked up by adapter position.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, list.measuredWidth, list.measuredHeight)
        // The tap goes to the item's tv_func view rather than the whole cell.
        StartSupport.tap(list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.tv_func))
    }

    @Test
    fun commonFunctionsOpenTheirTargetsAndAskAGuestToSignIn() {
        val b = openMineTab()
        val activity = home.get()
        // Six functions are listed; in these tests position 0 opens my works, 2 the favourites and
        // 3 the skins.
        assertEquals(6, b.rvCommonFunc.adapter!!.itemCount)
        // My works needs a login: a guest goes to the code login (one-key login is not available here).
        tapFunction(b, 0)
        // The login screen starts asynchronously. peek waits for it without taking it from the
        // queue, and nextStartedActivity then takes it.
        StartSupport.waitFor("the login screen") { shadowOf(activity).peekNextStartedActivity() != null }
        val login = shadowOf(activity).nextStartedActivity
        assertEquals(CodeLoginActivity::class.java.name, login.component?.className)
        // The extra carries the mine tab's entry-point string.
        assertEquals("个人中心", login.getStringExtra("entryPoint"))
        // My skins needs none.
        tapFunction(b, 3)
        // Checked straight after the tap, with no wait, so the skins screen starts without a login
        // or a server call.
        assertEquals(MySkinActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        // After logIn and a resume, the same position opens MyWorkActivity instead of the login.
        logIn()
        resume()
        tapFunction(b, 0)
        assertEquals(MyWorkActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun myFavouritesListOpenAndRemoveTheUsersWidgetStyles() {
        val user = logIn()
        // Nothing in the app adds a favourite: the user's two, added through the route.
        val (first, second) = server.widgets.catalogs.first().styles.take(2).map { it["resId"].asString to it["name"].asString }
        runBlocking {
            for (id in listOf(first.first, second.first)) {
                // The suspend addCollect is called directly with the user id, the style's resId
                // and 1; each call must report success.
                assertTrue(RetrofitClient.getInstance().apiService.addCollect(ApiService.AddCollectBody(user.id, id, 1)).success)
            }
        }
        // The tab opens only after both favourites exist on the server.
        val b = openMineTab()
        tapFunction(b, 2)
        val opened = shadowOf(home.get()).nextStartedActivity
        assertEquals(MyCollectActivity::class.java.name, opened.component?.className)
        // StartSupport.start turns the started intent into a running MyCollectActivity.
        val collect = StartSupport.start(opened)
        val list = collect.findViewById<RecyclerView>(R.id.recyclerView)
        StartSupport.waitFor("the favourites") { list.adapter?.itemCount == 2 }
        // Measures and lays the list out at 1080 by up to 1920 before each lookup, because
        // removals change which rows are bound.
        val row = { i: Int ->
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
            list.layout(0, 0, 1080, list.measuredHeight)
            list.findViewHolderForAdapterPosition(i)!!.itemView
        }
        // Newest first.
        assertEquals(listOf(second.second, first.second), (0..1).map { row(it).findViewById<TextView>(R.id.tv_name).text.toString() })

        // A tap opens the style in the customise screen, as the widgets tab does.
        StartSupport.tap(row(1))
        // The customise screen receives the whole list as widgetList plus a currentPosition. Row 1
        // is the older favourite, so the style at that position must be the first one added.
        val custom = shadowOf(collect).nextStartedActivity
        assertEquals(WidgetCustomActivity::class.java.name, custom.component?.className)
        val styles = IntentCompat.getParcelableArrayListExtra(custom, "widgetList", WidgetsBean::class.java)!!
        assertEquals(first.first, styles[custom.getIntExtra("currentPosition", -1)].resId)

        // Removing one leaves the list and the user's favourites; removing the last shows the empty state.
        StartSupport.tap(row(0).findViewById(R.id.tv_cancel))
        StartSupport.waitFor("the removal") { list.adapter?.itemCount == 1 }
        // Row 0 was the newest (second), so only the first style's resId remains in the server's
        // favourites for this user.
        assertEquals(listOf(first.first), server.mine.favourites[user.id])
        StartSupport.tap(row(0).findViewById(R.id.tv_cancel))
        // Removing the last row leaves an empty list and shows emptyTv.
        StartSupport.waitFor("the empty state") { collect.findViewById<View>(R.id.emptyTv).shown }
    }

    private fun tapFloat(view: View) {
        // Sends a raw down and up 50 ms apart at one point, as a finger would, instead of
        // performClick; settle then lets the float handle them.
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        StartSupport.settle(100)
    }

    @Test
    fun customerServiceFloatFollowsTheServerConfigAndOpensItsChannel() {
        logIn()
        // Set before the tab opens, so the first load reads WeChat switched off.
        server.mine.customerConfig = mapOf("channel" to "wechat", "enabled" to false)
        val b = openMineTab()
        val activity = home.get()
        StartSupport.waitFor("the float hidden") { !b.ivOnlineServiceFloat.shown }

        // WeChat customer service switched on: the float shows; its tap goes to WeChat, which is not installed here.
        server.mine.customerConfig = mapOf("channel" to "wechat", "enabled" to true, "corpId" to "ww01", "kfUrl" to "https://work.weixin.example/kf")
        // The new config is read again on resume.
        resume()
        StartSupport.waitFor("the float shown") { b.ivOnlineServiceFloat.shown }
        tapFloat(b.ivOnlineServiceFloat)
        // The result is checked as the latest toast together with an empty started-activity queue.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(activity).peekNextStartedActivity())

        // The Chatwoot channel: shown whatever the WeChat switch; its tap opens the in-app chat on the chat URL.
        server.mine.customerConfig = mapOf("channel" to "chatwoot", "chatUrl" to "https://chat.example/widget?token=t1", "enabled" to false)
        resume()
        // The wait is on CustomerServiceHelper reporting the chat channel, because the float is
        // already visible before this change and stays visible after it.
        StartSupport.waitFor("the chat channel") { CustomerServiceHelper.isChatwootChannel() }
        tapFloat(b.ivOnlineServiceFloat)
        StartSupport.waitFor("the chat screen") { shadowOf(activity).peekNextStartedActivity() != null }
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals(CustomerChatActivity::class.java.name, chat.component?.className)
        assertTrue(b.ivOnlineServiceFloat.shown)
        // The chat screen is started. Its content's first child is taken as the WebView, and its
        // last loaded URL must equal the configured chatUrl.
        val web = (StartSupport.start(chat).findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0) as WebView
        assertEquals("https://chat.example/widget?token=t1", shadowOf(web).lastLoadedUrl)

        // Switched off again: hidden.
        server.mine.customerConfig = mapOf("channel" to "wechat", "enabled" to false)
        // With WeChat switched off again, the resume hides the float.
        resume()
        StartSupport.waitFor("the float hidden again") { !b.ivOnlineServiceFloat.shown }
    }
}
