/*
 * Robolectric tests of KeyboardSkinSetupActivity against a StandInServer that serves account and
 * wallpaper routes. Each test fetches a skin bean through RetrofitClient, opens the activity with
 * that bean as an extra, taps the apply button, and reads whatever config the
 * KeyboardSkinConfigStore preferences then hold. setUp must run before any RetrofitClient call,
 * because it points baseUrl at the server and caches a signed-in user with memberStatus 1. The
 * first test goes through the accessibility-permission step and then a successful apply. The
 * second test checks that a skin with userRange 2 leaves no config for that user.
 */
package com.prirovio.fundesktopcomponent.keyboardskin

import android.content.Intent
import android.os.Environment
import android.provider.Settings
import android.widget.SeekBar
import android.widget.TextView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfo
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.idleUntil
import com.prirovio.fundesktopcomponent.keyboardskin.store.KeyboardSkinConfigStore
import com.prirovio.fundesktopcomponent.keyboardskin.ui.ApplyWZAPermissionDialog
import com.prirovio.fundesktopcomponent.keyboardskin.ui.KeyboardSkinSetupActivity
import com.prirovio.fundesktopcomponent.keyboardskin.util.KeyboardSkinServiceHelper
import com.prirovio.fundesktopcomponent.wallpaper.bean.WallpaperBean
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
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
import org.robolectric.shadows.ShadowDialog
import standin.server.StandInServer
import standin.server.accountRoutes
import standin.server.wallpaperRoutes
import java.io.File

@RunWith(RobolectricTestRunner::class)
class KeyboardSkinSetupActivityTest {

    /**
     * A new server is built and started for every test in setUp and stopped in tearDown.
     */
    private lateinit var server: StandInServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StandInServer().accountRoutes().wallpaperRoutes().start()
        // This must be set before skin() first calls RetrofitClient.getInstance(), or requests
        // miss the server.
        RetrofitClient.baseUrl = server.baseUrl
        UserInfoCache.cache(app, UserInfo(id = "u1", nickName = "测试", memberStatus = 1))
    }

    @After
    fun tearDown() {
        server.stop()
        // Cleared so later tests do not send requests to this stopped server.
        RetrofitClient.baseUrl = null
    }

    /**
     * Fetches page 1 (up to 20 records) of the "keyboard_skin" resources and picks the record with
     * the given id. It throws if records is null or no record has that id; runBlocking is used
     * because the test thread is not a coroutine.
     */
    private fun skin(id: String): WallpaperBean =
        runBlocking { RetrofitClient.getInstance().apiService.getResListByCode("keyboard_skin", 1, 20) }
            .result.records!!.first { it.id == id }

    /**
     * setup() drives the activity through create, start and resume, so its views are ready when
     * this returns.
     */
    private fun open(bean: WallpaperBean) = Robolectric.buildActivity(
        KeyboardSkinSetupActivity::class.java,
        Intent(app, KeyboardSkinSetupActivity::class.java).putExtra(KeyboardSkinSetupActivity.EXTRA_WALLPAPER_BEAN, bean)
    ).setup().get()

    /**
     * Returns null while nothing has been stored; mode 0 is MODE_PRIVATE.
     */
    private fun savedConfig(): String? =
        app.getSharedPreferences(KeyboardSkinConfigStore.PREFS_NAME, 0).getString(KeyboardSkinConfigStore.KEY_CONFIG, null)

    @Test
    fun skinIsAppliedWithItsOpacityAfterThePermissionStep() {
        val bean = skin("skin_peach")
        val activity = open(bean)
        // Progress 30 is expected to show as "30%" here and to be stored as overlayAlpha 0.3
        // below.
        activity.findViewById<SeekBar>(R.id.seekAlpha).progress = 30
        assertEquals("30%", activity.findViewById<TextView>(R.id.tv_alpha_value).text.toString())

        // Without the accessibility service only the permission dialog comes up.
        activity.findViewById<TextView>(R.id.btnApply).performClick()
        idleUntil { ShadowDialog.getLatestDialog() is ApplyWZAPermissionDialog }
        assertTrue(ShadowDialog.getLatestDialog() is ApplyWZAPermissionDialog)
        // No config is saved while the permission dialog blocks the apply.
        assertNull(savedConfig())

        // Lists the skin's accessibility service as enabled, so the next tap gets past the
        // permission check.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            "${app.packageName}/.keyboardskin.service.KeyboardSkinAccessibilityService")
        // The skin picture was downloaded before (the download itself: WallpaperDownloadHelperTest).
        val dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
        // The local name is the last path segment of coverUrl; for example, "skins/peach.png"
        // gives "peach.png".
        val local = File(dir, bean.coverUrl!!.substringAfterLast('/'))
        local.writeBytes(byteArrayOf(1, 2, 3))
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(900)) // the apply button ignores a second tap within 800 ms
        activity.findViewById<TextView>(R.id.btnApply).performClick()
        // idleUntil returns whether the condition came true, so a timeout fails the test here.
        assertTrue(idleUntil { savedConfig() != null })
        val config = JSONObject(savedConfig()!!)
        assertEquals(local.path, config.getString("localPath"))
        assertEquals(bean.coverUrl, config.getString("remoteUrl"))
        // 30% becomes 0.3; the 0.001 tolerance absorbs floating-point error.
        assertEquals(0.3, config.getDouble("overlayAlpha"), 0.001)
        assertTrue(config.getBoolean("isEnabled"))
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == KeyboardSkinServiceHelper.ACTION_CONFIG_CHANGED })
    }

    @Test
    fun memberOnlySkinIsNotAppliedForANonMember() {
        // The service is enabled and the file exists before the tap, so only the skin's member
        // restriction can stop the apply.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            "${app.packageName}/.keyboardskin.service.KeyboardSkinAccessibilityService")
        val bean = skin("skin_night")
        assertEquals(2, bean.userRange)
        val activity = open(bean)
        val dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
        File(dir, bean.coverUrl!!.substringAfterLast('/')).writeBytes(byteArrayOf(1, 2, 3))
        activity.findViewById<TextView>(R.id.btnApply).performClick()
        // The condition never holds, so this just idles for the whole timeout, giving any apply
        // the time to run.
        idleUntil(2000) { false }
        assertNull(savedConfig())
    }
}
