package com.prirovio.fundesktopcomponent.theme

import android.content.ComponentName
import android.content.IntentFilter
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.homepage.home.HomePageActivity
import com.prirovio.fundesktopcomponent.homepage.home.StartSupport
import com.prirovio.fundesktopcomponent.theme.apply.shortcut.ThemeIconShortcutTrampolineActivity
import com.prirovio.fundesktopcomponent.util.Constant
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
import org.robolectric.shadows.ShadowToast
import standin.server.StandInServer

/** The theme tab as the home screen hosts it: a tap pins the theme's icons, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ThemeTabTest {

    private lateinit var server: StandInServer
    /**
     * Getters, so every access reads the current Robolectric application and its ShortcutManager
     * instead of one captured when the instance was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val sm get() = app.getSystemService(ShortcutManager::class.java)

    @Before
    fun setUp() {
        server = StartSupport.server()
        StartSupport.useServer(server)
        // Set before any activity is built, so every test starts from the same ad switch value.
        Constant.adSwitchStatus = 0
        shadowOf(sm).setIsRequestPinShortcutSupported(true)
    }

    @After
    fun tearDown() = StartSupport.stop(server)

    /** Opens the theme tab, taps the theme at [position] and waits for the installer's final counts. */
    private fun tapTheme(position: Int, counts: String) {
        // setup() carries the activity through create, start and resume, so the tab bar and the
        // fragments exist.
        val home = Robolectric.buildActivity(HomePageActivity::class.java, Intent(app, HomePageActivity::class.java)).setup().get()
        home.findViewById<RadioGroup>(R.id.radioGroup).check(R.id.buttonTheme)
        // Checking the tab only queues the fragment transaction; running it here lets the theme
        // fragment be found on the next line.
        home.supportFragmentManager.executePendingTransactions()
        // single fails the test unless exactly one visible ThemeFragment is attached.
        val theme = home.supportFragmentManager.fragments.single { it is ThemeFragment && it.isVisible }
        val grid = theme.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        StartSupport.waitFor("the themes") { grid.adapter?.itemCount == 2 }
        // A RecyclerView creates no view holders until measured and laid out, and
        // findViewHolderForAdapterPosition would return null.
        grid.measure(0, 0)
        grid.layout(0, 0, 1080, 1920)
        StartSupport.tap(grid.findViewHolderForAdapterPosition(position)!!.itemView)
        // The toast carries the final counts, so its appearance marks the end of the installer's
        // work.
        StartSupport.waitFor("the counts") { ShadowToast.showedToast(counts) }
    }

    /**
     * Keyed by shortcut id, which embeds both the icon id and the package.
     */
    private fun pinned(): Map<String, ShortcutInfo> = sm.pinnedShortcuts.associateBy { it.id }

    @Test
    fun tappingAThemePinsItsIconsEachOpeningItsApp() {
        tapTheme(0, "图标添加完成：成功 3 个，跳过 0 个，失败 0 个")

        val shortcuts = pinned()
        // For example "theme_icon_i301_com.tencent.mm" is the prefix, icon id i301 and package
        // com.tencent.mm.
        val wxId = "theme_icon_i301_com.tencent.mm"
        val settingsId = "theme_icon_i303_com.android.settings"
        assertEquals(setOf(wxId, "theme_icon_i302_com.eg.android.AlipayGphone", settingsId), shortcuts.keys)
        assertEquals(setOf("微信", "支付宝", "设置"), shortcuts.values.map { it.shortLabel.toString() }.toSet())
        for (s in shortcuts.values) {
            val icon = s.javaClass.getMethod("getIcon").invoke(s) as Icon
            assertEquals(Icon.TYPE_BITMAP, icon.type)
            assertEquals(96, icon.bitmap.width)
            assertEquals(ThemeIconShortcutTrampolineActivity::class.java.name, s.intent!!.component!!.className)
            // Ties each id to its intent: the id must end in "_" plus the package the trampoline
            // will launch.
            assertTrue(s.id.endsWith("_" + s.intent!!.getStringExtra(ThemeIconShortcutTrampolineActivity.EXTRA_PACKAGE_NAME)))
            assertEquals(s.shortLabel, s.intent!!.getStringExtra(ThemeIconShortcutTrampolineActivity.EXTRA_APP_NAME))
        }
        val wxIcon = shortcuts.getValue(wxId).let { it.javaClass.getMethod("getIcon").invoke(it) as Icon }
        // Samples the pixel at (48, 48), in the middle of the 96-pixel-wide bitmap, and expects
        // the fixed colour the test gives for WeChat's icon.
        assertEquals(0xFF7ED6A5.toInt(), wxIcon.bitmap.getPixel(48, 48))

        // A pinned icon opens its app through the trampoline, or says the app is missing.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"))
        // A MAIN/LAUNCHER filter is needed for the package to resolve to a launchable activity;
        // without it WeChat would look missing too.
        shadowOf(app.packageManager).addIntentFilterForActivity(
            ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"),
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) }
        )
        // Starts the trampoline with the pinned shortcut's own intent, as the launcher would.
        val wx = Robolectric.buildActivity(ThemeIconShortcutTrampolineActivity::class.java, shortcuts.getValue(wxId).intent).setup().get()
        assertEquals("com.tencent.mm", shadowOf(wx).nextStartedActivity.component!!.packageName)
        // The trampoline finishes itself after handing off, so it leaves nothing on the back
        // stack.
        assertTrue(wx.isFinishing)
        // Settings has no activity registered in the shadow package manager, so the trampoline
        // shows the "not installed" toast with the app name.
        Robolectric.buildActivity(ThemeIconShortcutTrampolineActivity::class.java, shortcuts.getValue(settingsId).intent).setup()
        assertEquals("未安装设置", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aBrokenIconIsReportedAndTheRestArePinned() {
        // The theme at position 1 has a QQ icon with an empty url: it fails, a toast names it, and
        // the other two icons are still pinned.
        tapTheme(1, "图标添加完成：成功 2 个，跳过 0 个，失败 1 个")
        assertTrue(ShadowToast.showedToast("QQ 图标地址为空"))
        assertEquals(
            setOf("theme_icon_i311_com.tencent.mm", "theme_icon_i313_com.android.settings"),
            pinned().keys
        )
    }
}
