/*
 * Robolectric tests that reach two screens through SettingActivity rows, using MineTestSupport for
 * the server, sign-in, taps and waiting. openFromSettings builds the settings activity and waits
 * for a row to show. It taps the row, takes the intent that the tap started, pauses settings and
 * starts that screen through StartSupport.start. The tests later resume the same settings
 * controller and check that its rows changed. deleteAccount goes through the verification-code
 * flow: first a missing code, then a wrong one, then the code the server issued. cancelAutoRenew
 * marks the user's contract signed on the server before opening the renewal screen.
 */
package com.prirovio.fundesktopcomponent.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.prirovio.fundesktopcomponent.databinding.ActivityAccountManageBinding
import com.prirovio.fundesktopcomponent.databinding.ActivitySettingBinding
import com.prirovio.fundesktopcomponent.databinding.ActivityTuidingBinding
import com.prirovio.fundesktopcomponent.homepage.home.StartSupport
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.mine.view.SettingActivity
import com.prirovio.fundesktopcomponent.util.Constant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import standin.server.accounts

/** Settings' "账号管理" (delete the account) and "续费管理" (cancel WeChat auto-renew) rows. */
@RunWith(RobolectricTestRunner::class)
class AccountManageTest {

    /**
     * Constructing MineTestSupport starts a new server and points RetrofitClient at it, once per
     * test instance.
     */
    private val t = MineTestSupport()
    /**
     * Kept as fields so a test can resume settings after the opened screen closes and read its
     * rows again.
     */
    private lateinit var settings: ActivityController<SettingActivity>
    private lateinit var rows: ActivitySettingBinding

    @After
    fun tearDown() = t.stop()

    /**
     * The first child of the content frame is the inflated layout root that the generated bindings
     * bind to.
     */
    private fun root(activity: Activity): View = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)

    /** Settings opened, the row tapped once it shows: the screen it starts, with settings paused behind it. */
    private fun openFromSettings(row: (ActivitySettingBinding) -> View): Activity {
        settings = Robolectric.buildActivity(SettingActivity::class.java, Intent(t.context, SettingActivity::class.java)).setup()
        rows = ActivitySettingBinding.bind(root(settings.get()))
        t.waitUntil("settings row") { row(rows).visibility == View.VISIBLE }
        t.tap(row(rows))
        // Consumes the intent the row tap started; StartSupport.start turns it into the running
        // screen.
        val next = shadowOf(settings.get()).nextStartedActivity
        // Settings goes behind the new screen here, so the later resume() makes it refresh its
        // rows.
        settings.pause()
        return StartSupport.start(next)
    }

    @Test
    fun deleteAccount() {
        val user = t.signIn()
        val mobile = user.mobile!!
        val screen = openFromSettings { it.accountManageTv }
        val b = ActivityAccountManageBinding.bind(root(screen))
        assertTrue(b.mobileTv.text.contains(mobile))

        t.tap(b.deleteTv)
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        t.tap(b.getCodeTv)
        t.waitUntil("code sent") { ShadowToast.getTextOfLatestToast() == "验证码已发送" }
        // Reads the code the server recorded for this mobile; it fails here if no code was sent.
        val code = t.server.accounts.issuedCode(mobile)!!

        // A wrong code: the server's refusal shown, nothing deleted.
        b.codeEt.setText(if (code == "111111") "222222" else "111111")
        t.tap(b.deleteTv)
        t.waitUntil("refusal") { ShadowToast.getTextOfLatestToast() == "验证码错误或已过期" }
        // The refused attempt must leave both the server account and the local login intact.
        assertNotNull(t.server.accounts.user(user.id))
        assertTrue(UserInfoCache.isLogin())

        b.codeEt.setText(code)
        t.tap(b.deleteTv)
        t.waitUntil("deleted, screen closed") { screen.isFinishing }
        assertNull(t.server.accounts.user(user.id))
        assertFalse(UserInfoCache.isLogin())
        // After deletion the app switches Constant.uid to an id other than the deleted user's.
        assertNotEquals(user.id, Constant.uid)
        // On resume the logged-out state hides both account rows.
        settings.resume()
        assertEquals(View.GONE, rows.accountManageTv.visibility)
        assertEquals(View.GONE, rows.loginOutTv.visibility)
    }

    @Test
    fun cancelAutoRenew() {
        val user = t.signIn()
        // No payment completes, so nothing signs a contract: the test signs it on the server.
        user.contractSigned = 1
        val screen = openFromSettings { it.xufeiManageTv }
        val b = ActivityTuidingBinding.bind(root(screen))
        t.waitUntil("contract shown") { b.cancelTv.visibility == View.VISIBLE }
        // The contract text must include the order id the server holds for this user.
        assertTrue(b.contractTv.text.contains(user.signOrderId!!))

        t.tap(b.cancelTv)
        t.waitUntil("cancelled") { b.cancelTv.visibility == View.GONE }
        assertEquals("暂无自动续费签约", b.contractTv.text.toString())
        t.tap(b.backIv)
        // Resuming settings after the back tap must hide the renewal row once it reloads.
        settings.resume()
        t.waitUntil("renewal row hidden") { rows.xufeiManageTv.visibility == View.GONE }
        // The cancel reset contractSigned on the server-side user to 0.
        assertEquals(0, user.contractSigned)
    }
}
