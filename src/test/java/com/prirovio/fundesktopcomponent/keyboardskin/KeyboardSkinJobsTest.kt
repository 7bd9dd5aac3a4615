/*
 * Tests the keyboard skin feature: the skin list and setup screens against StartSupport's server,
 * the login and membership steps before applying a skin, and the accessibility service that draws
 * the saved skin over the keyboard. Native graphics mode lets the tests draw the overlay into a
 * Bitmap and read real pixel colours; ScanningMediaScanner is installed as a shadow. The service
 * tests first save a config through KeyboardSkinConfigStore and list the service as enabled in
 * secure settings. They then send window-change events with or without an input-method window and
 * inspect the view the service adds to the window manager.
 */
package com.prirovio.fundesktopcomponent.keyboardskin

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityWindowInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.IntentCompat
import androidx.recyclerview.widget.RecyclerView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.homepage.home.StartSupport
import com.prirovio.fundesktopcomponent.homepage.login.bean.LoginInfoCache
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.homepage.login.view.CodeLoginDialogActivity
import com.prirovio.fundesktopcomponent.keyboardskin.bean.KeyboardSkinConfig
import com.prirovio.fundesktopcomponent.keyboardskin.service.KeyboardSkinAccessibilityService
import com.prirovio.fundesktopcomponent.keyboardskin.store.KeyboardSkinConfigStore
import com.prirovio.fundesktopcomponent.keyboardskin.ui.KeyboardSkinListActivity
import com.prirovio.fundesktopcomponent.keyboardskin.ui.KeyboardSkinSetupActivity
import com.prirovio.fundesktopcomponent.keyboardskin.util.KeyboardSkinPermissionHelper
import com.prirovio.fundesktopcomponent.keyboardskin.util.KeyboardSkinServiceHelper
import com.prirovio.fundesktopcomponent.mine.view.commonfunction.MySkinActivity
import com.prirovio.fundesktopcomponent.mine.view.functionsetting.FunctionSettingActivity
import com.prirovio.fundesktopcomponent.wallpaper.bean.WallpaperBean
import java.io.File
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAccessibilityWindowInfo
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowWindowManagerImpl
import com.prirovio.fundesktopcomponent.wallpaper.ScanningMediaScanner
import standin.server.StandInServer
import standin.server.accounts

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ScanningMediaScanner::class])
class KeyboardSkinJobsTest {

    private lateinit var server: StandInServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Each test gets a fresh server from StartSupport and starts signed out with empty caches.
        server = StartSupport.server()
        StartSupport.useServer(server)
        LoginInfoCache.clear(app)
        UserInfoCache.clear(app)
    }

    @After
    fun tearDown() = StartSupport.stop(server)

    /** The cell at [position], the list laid out first. */
    private fun RecyclerView.item(position: Int): View {
        // An exact 720 by 2000 layout binds the visible holders so that a cell can be found by
        // position.
        measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 720, 2000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun skinListShowsTheServersSkinsAndOpensTheTappedOne() {
        val list = StartSupport.start(Intent(app, KeyboardSkinListActivity::class.java))
        val grid = list.findViewById<RecyclerView>(R.id.recyclerView)
        // The server offers two skins; the first is checked by the name it shows.
        StartSupport.waitFor("the skins") { grid.adapter?.itemCount == 2 }
        assertEquals("蜜桃键盘", grid.item(0).findViewById<TextView>(R.id.tv_name).text.toString())

        // The second cell starts the setup screen with a WallpaperBean extra, whose id and
        // userRange of 2 come from the server's second skin.
        StartSupport.tap(grid.item(1))
        val next = shadowOf(list).nextStartedActivity
        assertEquals(KeyboardSkinSetupActivity::class.java.name, next.component?.className)
        val bean = IntentCompat.getParcelableExtra(next, KeyboardSkinSetupActivity.EXTRA_WALLPAPER_BEAN, WallpaperBean::class.java)!!
        assertEquals("skin_night", bean.id)
        assertEquals(2, bean.userRange)
    }

    @Test
    fun guestApplyOpensSmsLoginThenTheChainGoesOn() {
        val list = StartSupport.start(Intent(app, KeyboardSkinListActivity::class.java))
        val grid = list.findViewById<RecyclerView>(R.id.recyclerView)
        StartSupport.waitFor("the skins") { grid.adapter?.itemCount == 2 }
        StartSupport.tap(grid.item(1))
        // The setup screen is built from the intent the list started.
        val setup = StartSupport.start(shadowOf(list).nextStartedActivity) as KeyboardSkinSetupActivity

        // A guest's apply: the one-key login is not available, so the SMS login opens for a result.
        StartSupport.tap(setup.findViewById(R.id.btnApply))
        // The login starts for a result, so the test reads the for-result queue and later hands
        // the login's result back itself.
        StartSupport.waitFor("the SMS login") { shadowOf(setup).peekNextStartedActivityForResult() != null }
        val loginIntent = shadowOf(setup).nextStartedActivityForResult.intent
        assertEquals(CodeLoginDialogActivity::class.java.name, loginIntent.component?.className)
        val login = StartSupport.start(loginIntent)
        val phone = "13812340016"
        login.findViewById<EditText>(R.id.edt_phone).setText(phone)
        StartSupport.tap(login.findViewById(R.id.tv_get_verify_code))
        StartSupport.waitFor("the code") { server.accounts.issuedCode(phone) != null }
        login.findViewById<EditText>(R.id.edt_verify_code).setText(server.accounts.issuedCode(phone))
        login.findViewById<View>(R.id.iv_agree).isSelected = true
        StartSupport.tap(login.findViewById(R.id.tv_verify_code_login))
        StartSupport.waitFor("the login") { login.isFinishing }
        // The finished dialog's result code and intent are handed to the setup screen by
        // receiveResult, which lets the apply flow continue.
        shadowOf(setup).receiveResult(loginIntent, shadowOf(login).resultCode, shadowOf(login).resultIntent)

        // A members-only skin: the new user is no member, so membership is offered.
        StartSupport.waitFor("the membership offer") { setup.supportFragmentManager.findFragmentByTag("OpenVipDialog") != null }
        assertTrue(UserInfoCache.isLogin())

        // Once a member (test code only) with the service on, apply downloads and saves the skin.
        server.accounts.mobileUser(phone).memberStatus = 2
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            ComponentName(app, KeyboardSkinAccessibilityService::class.java).flattenToString())
        StartSupport.tap(setup.findViewById(R.id.btnApply))
        StartSupport.waitFor("the saved skin") { KeyboardSkinConfigStore.load(app) != null }
        val config = KeyboardSkinConfigStore.load(app)!!
        assertEquals("夜空键盘", config.name)
        assertTrue(File(config.localPath.removePrefix("file://")).length() > 0)

        // MySkinActivity lists the one saved skin straight away, without a wait.
        val mine = StartSupport.start(Intent(app, MySkinActivity::class.java))
        val saved = mine.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(1, saved.adapter?.itemCount)
        assertEquals("夜空键盘", saved.item(0).findViewById<TextView>(R.id.tv_name).text.toString())
    }

    /** Saves a skin whose picture (a video's first frame) is 100 x 200: red top half, blue bottom half; the keyboard at 25 %. */
    private fun saveSkin(cropOffsetY: Float, video: Boolean = false) {
        val picture = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888)
        // The whole picture is filled blue, then red within a clip of the top 100 rows, so rows 0
        // to 99 are red and rows 100 to 199 are blue.
        Canvas(picture).apply { drawColor(Color.BLUE); clipRect(0, 0, 100, 100); drawColor(Color.RED) }
        val file = File(app.filesDir, if (video) "skin.mp4" else "skin.png")
        // For a video the bitmap is registered as the frame at time 0 for that path, and no file
        // is written. A picture is written to the file as PNG.
        if (video) ShadowMediaMetadataRetriever.addFrame(file.path, 0, picture)
        else file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Passes the path, an empty string, the name, the 0.25 keyboard share, the crop offset, 4
        // for a video or 3 for a picture, and true.
        KeyboardSkinConfigStore.save(app, KeyboardSkinConfig(file.path, "", "skin", 0.25f, cropOffsetY, if (video) 4 else 3, true))
    }

    private fun startService(): KeyboardSkinAccessibilityService {
        // The service must be listed in ENABLED_ACCESSIBILITY_SERVICES before it is created; the
        // assertion checks that the permission helper then reports every permission as granted.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            ComponentName(app, KeyboardSkinAccessibilityService::class.java).flattenToString())
        assertTrue(KeyboardSkinPermissionHelper.isAllPermissionGranted(app))
        // Only create runs, so the service exists without being bound.
        return Robolectric.buildService(KeyboardSkinAccessibilityService::class.java).create().get()
    }

    /** Android's report of the windows on screen: with [keyboard], an input-method window at the bottom. */
    private fun KeyboardSkinAccessibilityService.windowsChanged(keyboard: Boolean) {
        // The input-method window spans y 270 to 470 and is 320 wide, which makes it 200 tall, the
        // height overlayPixel requires of the overlay.
        val ime = AccessibilityWindowInfo()
        Shadow.extract<ShadowAccessibilityWindowInfo>(ime).apply {
            setType(AccessibilityWindowInfo.TYPE_INPUT_METHOD)
            setBoundsInScreen(Rect(0, 270, 320, 470))
        }
        // No keyboard means an empty window list. The TYPE_WINDOWS_CHANGED event makes the service
        // look at the windows again, and settle lets its posted work run.
        shadowOf(this).setWindows(if (keyboard) listOf(ime) else emptyList())
        onAccessibilityEvent(AccessibilityEvent(AccessibilityEvent.TYPE_WINDOWS_CHANGED))
        StartSupport.settle(100)
    }

    /** The centre pixel of the skin overlay, or null when none is shown. */
    private fun KeyboardSkinAccessibilityService.overlayPixel(): Int? {
        // The overlay is the one window-manager view whose context is this service; no such view
        // means no overlay is shown.
        val view = Shadow.extract<ShadowWindowManagerImpl>(getSystemService(WindowManager::class.java)).views
            .singleOrNull { it.context === this } ?: return null
        // The overlay must match the keyboard window's 200-pixel height.
        assertEquals(200, view.height)
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // Drawing the view into a bitmap gives real colours in native graphics mode; the centre
        // pixel is sampled.
        view.draw(Canvas(bitmap))
        return bitmap.getPixel(view.width / 2, view.height / 2)
    }

    @Test
    fun skinServiceDrawsTheSavedSkinOverTheKeyboard() {
        saveSkin(cropOffsetY = 1f)
        val service = startService()
        service.windowsChanged(keyboard = false)
        // With no keyboard window, nothing is drawn.
        assertEquals(null, service.overlayPixel())

        // The keyboard opens: the top band of the picture at 75 %, as the preview shows it behind a keyboard at 25 %.
        service.windowsChanged(keyboard = true)
        val top = service.overlayPixel()!!
        // 0.75 × 255 = 191.25, so the alpha is checked as 191 within a tolerance of 2. High red
        // with low blue places the centre in the picture's red top half for crop offset 1.
        assertEquals(191f, Color.alpha(top).toFloat(), 2f)
        assertTrue(Color.red(top) > 200 && Color.blue(top) < 50)

        // A video skin dragged to the bottom is saved: the service reloads on the broadcast.
        saveSkin(cropOffsetY = 0f, video = true)
        // Sends the broadcast the service reloads on; settle lets it be delivered.
        KeyboardSkinServiceHelper.syncAfterConfigChange(app)
        StartSupport.settle(100)
        val bottom = service.overlayPixel()!!
        // With crop offset 0 the centre falls in the frame's blue bottom half.
        assertTrue(Color.blue(bottom) > 200 && Color.red(bottom) < 50)

        // Closing the keyboard removes the overlay again.
        service.windowsChanged(keyboard = false)
        assertEquals(null, service.overlayPixel())
    }

    @Test
    fun skinSwitchTurnsTheSkinOffAndOn() {
        saveSkin(cropOffsetY = 1f)
        val service = startService()
        service.windowsChanged(keyboard = true)
        assertTrue(service.overlayPixel() != null)

        // The settings screen starts while the service is showing the overlay.
        val settings = StartSupport.start(Intent(app, FunctionSettingActivity::class.java))
        val skinSwitch = settings.findViewById<SwitchCompat>(R.id.keyboardSkinSwitch)
        // The switch starts checked because the saved config is enabled.
        assertTrue(skinSwitch.isChecked)
        // Each click writes isEnabled into the stored config. After settle, the running service
        // has removed or re-added its overlay without any new window event.
        skinSwitch.performClick()
        StartSupport.settle(100)
        assertFalse(KeyboardSkinConfigStore.load(app)!!.isEnabled)
        assertEquals(null, service.overlayPixel())

        skinSwitch.performClick()
        StartSupport.settle(100)
        assertTrue(KeyboardSkinConfigStore.load(app)!!.isEnabled)
        assertTrue(service.overlayPixel() != null)
    }
}
