/*
 * Robolectric tests of UserVipActivity and OpenVipTypeHelper against a StandInServer with account,
 * vip and report routes. setUp pauses choreographer frames, issues a token for a mobile user and
 * writes it to LoginInfoCache, UserInfoCache and Constant. tearDown stops the server and resets
 * the base URL and pay type. The first test walks the purchase path: agreement box, TipsRedDialog,
 * an Alipay order, the retention dialog, then a WeChat order. It ends with every order unpaid and
 * no membership. The second test checks that the helper calls back with the in-app offer until a
 * pay link matching the user exists, and then starts H5OpenVIP2Activity instead.
 */
package com.prirovio.fundesktopcomponent.mine

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.homepage.home.StartSupport
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.homepage.login.bean.LoginInfo
import com.prirovio.fundesktopcomponent.homepage.login.bean.LoginInfoCache
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfo
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.util.Constant
import com.prirovio.fundesktopcomponent.widget.TipsRedDialog
import com.prirovio.fundesktopcomponent.widget.VipPayBackDialog
import java.time.Duration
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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import standin.server.StandInServer
import standin.server.VipState
import standin.server.accountRoutes
import standin.server.accounts
import standin.server.reportRoutes
import standin.server.vip
import standin.server.vipRoutes

@RunWith(RobolectricTestRunner::class)
class UserVipTest {

    /**
     * Rebuilt in every setUp, so each test starts with its own server.
     */
    private lateinit var server: StandInServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The purchase marquees draw on every frame: frames come only as the test advances the clock.
        ShadowChoreographer.setPaused(true)
        server = StandInServer().accountRoutes().vipRoutes().reportRoutes().start()
        RetrofitClient.baseUrl = server.baseUrl
        // The mobile starts with "138", which the second test's PayLink lists.
        val user = server.accounts.mobileUser("13812345678")
        val token = server.accounts.issueToken(user)
        LoginInfoCache.cache(app, LoginInfo(user.id, token))
        UserInfoCache.cache(app, UserInfo(id = user.id, mobile = user.mobile))
        // Constant carries the token and uid as well as the caches, so requests go out as this
        // user.
        Constant.token = token
        Constant.uid = user.id
        Constant.defaultPayType = 1 // Alipay preselected
    }

    @After
    fun tearDown() {
        server.stop()
        RetrofitClient.baseUrl = null
        Constant.defaultPayType = 0
    }

    /**
     * Moves the clock one second forward before every click, so consecutive taps are a second
     * apart. It then idles the main looper so work posted by the click runs before the next step.
     */
    private fun tap(view: View) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pricesListedAndUnpaidPaymentRunsTheFailurePathWithoutMembership() {
        val activity = Robolectric.buildActivity(
            UserVipActivity::class.java,
            Intent(app, UserVipActivity::class.java).putExtra("sourceFeature", "mine_center")
        ).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The listed products, less the auto-renew one (its switch is off).
        StartSupport.waitFor("the price list") { (list.adapter?.itemCount ?: 0) == 3 }

        // The agreement box gates the payment.
        tap(activity.findViewById(R.id.xieyiCheckIv))
        tap(activity.findViewById(R.id.confirmTv))
        val tips = ShadowDialog.getLatestDialog() as TipsRedDialog
        assertTrue(tips.isShowing)
        // No order exists while the TipsRedDialog is up; only its confirm creates one.
        assertTrue(server.vip.orders.isEmpty())

        tap(tips.binding.confirmTv)
        StartSupport.waitFor("the retention dialog") { ShadowDialog.getLatestDialog() is VipPayBackDialog }

        // single() asserts exactly one order; Alipay comes from defaultPayType 1 set in setUp.
        val order = server.vip.orders.values.single()
        assertEquals("alipay", order.payType)
        assertEquals("vip_month", order.productId)

        // Paying again from the retention dialog, by WeChat: WeChat is absent, the payment fails the same way.
        val retain = ShadowDialog.getLatestDialog() as VipPayBackDialog
        // Switches the activity's pay type to WeChat before paying again from the retention
        // dialog.
        tap(activity.findViewById(R.id.wxPayLayout))
        tap(retain.binding.confirmTv)
        StartSupport.waitFor("the second payment to fail") {
            // !== requires a new dialog instance, so the retention dialog still showing from the
            // first failure does not satisfy the wait.
            ShadowDialog.getLatestDialog().let { it is VipPayBackDialog && it !== retain && it.isShowing }
        }
        assertEquals("wechat", server.vip.orders.values.last().payType)

        assertTrue(server.vip.orders.values.all { it.status == VipState.STATUS_UNPAID })
        // Asks the server directly, using the token issued in setUp, whether membership changed.
        val user = runBlocking { RetrofitClient.getInstance().apiService.getUserInfo() }.result
        assertEquals(1, user.memberStatus)
        assertEquals(false, UserInfoCache.isVip())
    }

    @Test
    fun phoneBillLinkMatchedOpensTheH5PageOtherwiseTheAppOffer() {
        // A plain ComponentActivity supplies the lifecycleScope the helper runs in and records
        // started activities.
        val host = Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup().get()
        val helper = OpenVipTypeHelper(host.lifecycleScope)
        var offered = 0
        val callback = object : OpenVipTypeHelper.OnOpenVipCallBack {
            override fun onOpenVipDialog() {
                offered++
            }
        }
        helper.jumpToOpenVipActivity(host, "mine_center", callback)
        StartSupport.waitFor("the app offer") { offered == 1 }
        // When no link matches, only the callback runs and no activity is started.
        assertEquals(null, shadowOf(host).nextStartedActivity)

        server.vip.payLinks += VipState.PayLink(listOf("138"), "https://pay.example/huafei")
        helper.jumpToOpenVipActivity(host, "mine_center", callback)
        // peek leaves the intent in place; nextStartedActivity below consumes it.
        StartSupport.waitFor("the H5 page") { shadowOf(host).peekNextStartedActivity() != null }
        val started = shadowOf(host).nextStartedActivity
        assertEquals(H5OpenVIP2Activity::class.java.name, started.component?.className)
        assertEquals("https://pay.example/huafei", started.getStringExtra(H5OpenVIP2Activity.EXTRA_URL))
        // The second call started the H5 page without calling the offer callback again.
        assertEquals(1, offered)
    }
}
