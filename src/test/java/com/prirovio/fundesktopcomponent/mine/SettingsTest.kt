/*
 * A single Robolectric test of SettingActivity against the MineTestSupport server, after sign-in.
 * It checks that the renewal row appears once the server-side user has a signed contract and the
 * screen is paused and resumed. The version row toasts when nothing is published and shows an
 * AlertDialog once a version is published. The privacy row starts WebActivity, and logout through
 * a TipsDialog leaves a guest with a new uid.
 */
package com.prirovio.fundesktopcomponent.mine

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.prirovio.fundesktopcomponent.databinding.ActivitySettingBinding
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.mine.view.SettingActivity
import com.prirovio.fundesktopcomponent.mine.view.WebActivity
import com.prirovio.fundesktopcomponent.util.Constant
import com.prirovio.fundesktopcomponent.widget.TipsDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.server.MineState
import standin.server.mine

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private val t = MineTestSupport()

    @After
    fun tearDown() = t.stop()

    @Test
    fun settings() {
        val user = t.signIn()
        val controller = Robolectric.buildActivity(SettingActivity::class.java, Intent(t.context, SettingActivity::class.java)).setup()
        val activity = controller.get()
        val binding = ActivitySettingBinding.bind((activity.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0))
        t.waitUntil("account rows") { binding.loginOutTv.visibility == View.VISIBLE }
        // No signed contract: no auto-renew management.
        assertEquals(View.GONE, binding.xufeiManageTv.visibility)
        // The flag changes on the server-side user, so the screen only picks it up after the pause
        // and resume below.
        user.contractSigned = 1
        controller.pause().resume()
        t.waitUntil("renewal row") { binding.xufeiManageTv.visibility == View.VISIBLE }

        // Nothing published: already the latest. A newer version: the update prompt.
        t.tap(binding.versionLayout)
        t.waitUntil("latest toast") { ShadowToast.getTextOfLatestToast() == "当前已是最新版本" }
        // Publishing a version under "qutuWallpaper" makes the same tap show an update AlertDialog
        // instead of the toast.
        t.server.mine.publish("qutuWallpaper", MineState.Version(99, "https://example.invalid/app.apk", 1, "修复问题"))
        t.tap(binding.versionLayout)
        t.waitUntil("update dialog") { ShadowAlertDialog.getLatestAlertDialog() != null }
        // Dismissed so the later dialog lookups find the logout TipsDialog.
        ShadowAlertDialog.getLatestAlertDialog().dismiss()

        // A legal page opens in WebActivity on its URL.
        t.tap(binding.privacyXieyiTv)
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component?.className)
        // Only the id in the page URL is checked, not the rest of the address.
        assertTrue(web.getStringExtra("url")!!.contains("id=2061636542301560833"))

        // Log out: back to a guest user with a new id, the user cache cleared, the screen closed.
        t.tap(binding.loginOutTv)
        val tips = ShadowDialog.getLatestDialog() as TipsDialog
        t.tap(tips.binding.confirmTv)
        t.waitUntil("logout") { activity.isFinishing }
        // After logout, Constant.uid holds a new guest id that differs from the signed-in user's.
        assertNotEquals(user.id, Constant.uid)
        assertFalse(UserInfoCache.isLogin())
    }
}
