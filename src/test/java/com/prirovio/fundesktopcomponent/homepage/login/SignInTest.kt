/*
 * Drives the sign-in screens under Robolectric against a StandInServer with account and report
 * routes: the SMS code dialog, the one-key login helper, the membership helper and the agreement
 * dialog. Each test starts as a guest, with empty login and user caches and a blank Constant.token
 * and uid, so what the server returns and what lands in the caches can be checked without
 * leftovers from another test. Clicks go through tap(), and asynchronous work is awaited with
 * StartSupport.waitFor until a named condition holds.
 */
package com.prirovio.fundesktopcomponent.homepage.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.homepage.home.StartSupport
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.homepage.login.bean.LoginInfoCache
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfo
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.homepage.login.helper.LoginHelper
import com.prirovio.fundesktopcomponent.homepage.login.helper.UserInfoMemberShipHelper
import com.prirovio.fundesktopcomponent.homepage.login.view.CodeLoginDialogActivity
import com.prirovio.fundesktopcomponent.homepage.login.view.LoginXieyiDialogActivity
import com.prirovio.fundesktopcomponent.util.EventBusNotifyEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.prirovio.fundesktopcomponent.util.Constant
import java.time.Duration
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
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import standin.server.StandInServer
import standin.server.accountRoutes
import standin.server.accounts
import standin.server.reportRoutes

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    /**
     * Started fresh in setUp and stopped in tearDown; its accounts model issues the codes, users
     * and tokens that the tests read back.
     */
    private lateinit var server: StandInServer
    /**
     * A getter, not a stored value, so each use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The client must point at this server before any screen is built, because the screens
        // send their requests through RetrofitClient.
        server = StandInServer().accountRoutes().reportRoutes().start()
        RetrofitClient.baseUrl = server.baseUrl
        // Blanking the global token and uid and clearing both caches makes every test start signed
        // out; the null checks in the refusal test depend on this.
        Constant.token = ""
        Constant.uid = ""
        LoginInfoCache.clear(app)
        UserInfoCache.clear(app)
    }

    @After
    fun tearDown() {
        // Undoes setUp in reverse order: the server stops, then RetrofitClient loses the base URL
        // it was given.
        server.stop()
        RetrofitClient.baseUrl = null
    }

    /** A tap the screens' single-click guard lets through. */
    private fun tap(view: View) {
        // Moving the shadow clock on by a second before each click keeps successive taps in one
        // test from being dropped as repeats. Idling the main looper afterwards runs the work the
        // click posted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Builds the SMS code dialog through create, start and resume with an entryPoint extra; the
     * success test expects that same extra back in the result intent.
     */
    private fun startDialog(): CodeLoginDialogActivity =
        Robolectric.buildActivity(
            CodeLoginDialogActivity::class.java,
            Intent(app, CodeLoginDialogActivity::class.java).putExtra("entryPoint", "会员中心")
        ).setup().get()

    @Test
    fun smsCodeLoginReturns1100AndCachesTheUser() {
        val activity = startDialog()
        val phone = "13812345678"
        activity.findViewById<android.widget.EditText>(R.id.edt_phone).setText(phone)
        val getCode = activity.findViewById<View>(R.id.tv_get_verify_code)
        // With a well-formed 11-digit number typed, the get-code button is enabled before any tap.
        assertTrue(getCode.isEnabled)
        tap(getCode)
        // The code is read from the server's accounts rather than the screen, so the wait ends
        // once the server has issued one for this number.
        StartSupport.waitFor("the code to be issued") { server.accounts.issuedCode(phone) != null }

        activity.findViewById<android.widget.EditText>(R.id.edt_verify_code).setText(server.accounts.issuedCode(phone))
        // The agreement mark is set directly on the view, without its click handling, before the
        // login tap.
        activity.findViewById<View>(R.id.iv_agree).isSelected = true
        tap(activity.findViewById(R.id.tv_verify_code_login))
        // A finishing activity marks the end of the login flow; the result code and intent are
        // already set by then.
        StartSupport.waitFor("the login to finish") { activity.isFinishing }

        // 1100 is the code the dialog returns on success, and it echoes the entryPoint it was
        // started with.
        assertEquals(1100, shadowOf(activity).resultCode)
        assertEquals("会员中心", shadowOf(activity).resultIntent.getStringExtra("entryPoint"))
        // The cached login must name the server's user for this number and carry the same token
        // now held in Constant.token; a fresh mobile user is signed in but is not a VIP.
        val login = LoginInfoCache.getCache(app)!!
        assertEquals(server.accounts.mobileUser(phone).id, login.userId)
        assertEquals(login.accessToken, Constant.token)
        assertEquals(phone, UserInfoCache.getCache(app)?.mobile)
        assertTrue(UserInfoCache.isLogin())
        assertFalse(UserInfoCache.isVip())
    }

    @Test
    fun wrongCodeIsRefusedWithTheServersMessage() {
        val activity = startDialog()
        val phone = "13912345678"
        // The code is issued on the server directly, without the get-code button. The typed code
        // is chosen to differ from it: 222222 if the issued code is 111111, otherwise 111111.
        val issued = server.accounts.issueCode(phone)
        activity.findViewById<android.widget.EditText>(R.id.edt_phone).setText(phone)
        activity.findViewById<android.widget.EditText>(R.id.edt_verify_code).setText(if (issued == "111111") "222222" else "111111")
        activity.findViewById<View>(R.id.iv_agree).isSelected = true
        tap(activity.findViewById(R.id.tv_verify_code_login))
        // The wait ends when the server's refusal text is the latest toast.
        StartSupport.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "验证码错误或已过期" }

        // A refused code keeps the dialog open and caches neither a login nor a user.
        assertFalse(activity.isFinishing)
        assertNull(LoginInfoCache.getCache(app))
        assertNull(UserInfoCache.getCache(app))
    }

    @Test
    fun malformedNumberKeepsGetCodeDisabled() {
        val activity = startDialog()
        val getCode = activity.findViewById<View>(R.id.tv_get_verify_code)
        // An 11-digit number whose second digit is 2, then a 10-digit number, both leave the
        // button disabled; the 11-digit number starting 138 enables it.
        activity.findViewById<android.widget.EditText>(R.id.edt_phone).setText("12812345678")
        assertFalse(getCode.isEnabled)
        activity.findViewById<android.widget.EditText>(R.id.edt_phone).setText("1381234567")
        assertFalse(getCode.isEnabled)
        activity.findViewById<android.widget.EditText>(R.id.edt_phone).setText("13812345678")
        assertTrue(getCode.isEnabled)
    }

    @Test
    fun oneKeyLoginFallsBackToSmsLogin() {
        // A bare ComponentActivity supplies the lifecycle scope and the context for LoginHelper.
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var failedEntry: String? = null
        // The callback records the entry point it receives, then opens the SMS dialog as a caller
        // would. The test can then check both the reported entry point and the intent that was
        // started.
        LoginHelper(host.lifecycleScope).startOneKeyLogin(host, "会员中心", object : LoginHelper.LoginCallback {
            override fun onOneKeyLoginFailure(entryPoint: String) {
                failedEntry = entryPoint
                host.startActivity(Intent(host, CodeLoginDialogActivity::class.java).putExtra("entryPoint", entryPoint))
            }
        })
        // One-key login fails under the test runner, and that failure path is the one under test.
        StartSupport.waitFor("the one-key login to report") { failedEntry != null }

        val next = shadowOf(host).nextStartedActivity
        assertEquals(CodeLoginDialogActivity::class.java.name, next.component?.className)
        assertEquals("会员中心", next.getStringExtra("entryPoint"))
        // The failed attempt leaves the user signed out.
        assertFalse(UserInfoCache.isLogin())
    }

    @Test
    fun membershipIsAnsweredFromTheServerNotTheCache() {
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val user = server.accounts.mobileUser("13700001111")
        // A token issued for this user makes the membership request run as that user.
        Constant.token = server.accounts.issueToken(user)
        // The cache claims a membership the server never granted.
        UserInfoCache.cache(app, UserInfo(id = user.id, mobile = user.mobile, memberStatus = 2))

        var answer: Boolean? = null
        // The helper answers false although the cache claimed membership, and it rewrites the
        // cache with the server's memberStatus of 1.
        UserInfoMemberShipHelper(host.lifecycleScope).getMemberShip(host) { answer = it }
        StartSupport.waitFor("the answer") { answer != null }
        assertEquals(false, answer)
        assertEquals(1, UserInfoCache.getCache(app)?.memberStatus)

        user.memberStatus = 2 // test code only: as if a payment had completed on the server
        answer = null
        // A new helper, asked again, now answers true from the changed server record.
        UserInfoMemberShipHelper(host.lifecycleScope).getMemberShip(host) { answer = it }
        StartSupport.waitFor("the answer") { answer != null }
        assertEquals(true, answer)
        assertNotNull(UserInfoCache.getCache(app))
    }

    /**
     * Collects the result of every EventBusNotifyEvent posted while it is registered, in order of
     * arrival.
     */
    class AgreeListener {
        val results = mutableListOf<Int>()

        @Subscribe
        fun onEvent(event: EventBusNotifyEvent) {
            results += event.result
        }
    }

    @Test
    fun confirmingTheLoginAgreementPostsAgreeEvent() {
        val listener = AgreeListener()
        // Registered before the dialog starts and unregistered in finally, so a failed assertion
        // does not leave the listener on the default bus for later tests.
        EventBus.getDefault().register(listener)
        try {
            val activity = Robolectric.buildActivity(LoginXieyiDialogActivity::class.java).setup().get()
            tap(activity.findViewById(R.id.confirmTv))
            // The confirm tap must post exactly one event, carrying Constant.LOGIN_AGREE_XIEYI, by
            // the time the looper is idle, and the dialog must close.
            assertEquals(listOf(Constant.LOGIN_AGREE_XIEYI), listener.results)
            assertTrue(activity.isFinishing)
        } finally {
            EventBus.getDefault().unregister(listener)
        }
    }
}
