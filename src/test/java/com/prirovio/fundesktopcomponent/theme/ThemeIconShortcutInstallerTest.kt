package com.prirovio.fundesktopcomponent.theme

import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.homepage.home.StartSupport
import com.prirovio.fundesktopcomponent.idleUntil
import com.prirovio.fundesktopcomponent.theme.apply.shortcut.ThemeIconShortcutInstaller
import com.prirovio.fundesktopcomponent.theme.apply.shortcut.ThemeIconShortcutTrampolineActivity
import com.prirovio.fundesktopcomponent.theme.bean.ThemeIconBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer
import standin.server.wallpaperRoutes

@RunWith(RobolectricTestRunner::class)
class ThemeIconShortcutInstallerTest {

    /**
     * Built, given its wallpaper routes and started as the test instance is created, and handed to
     * StartSupport so that RetrofitClient's calls reach it.
     */
    private val server = StandInServer().wallpaperRoutes().start().also { StartSupport.useServer(it) }

    @After
    fun tearDown() = StartSupport.stop(server)

    @Test
    fun pinnedShortcutsCarryTheirIconsAndTargets() {
        val context = RuntimeEnvironment.getApplication()
        val sm = context.getSystemService(ShortcutManager::class.java)
        // Tells Robolectric's shadow that pin requests are supported, so the installer's pinning
        // path runs against it.
        shadowOf(sm).setIsRequestPinShortcutSupported(true)
        // The list must hold at least three records with a cover url, one for each icon below, or
        // the indexing fails.
        val covers = runBlocking { RetrofitClient.getInstance().apiService.getResListByCode("avatar_wallpaper", 1, 20) }
            .result.records!!.map { it.coverUrl!! }
        val icons = listOf(
            ThemeIconBean("1", "com.tencent.mm", covers[0], "微信"),
            ThemeIconBean("2", "com.eg.android.AlipayGphone", covers[1], "支付宝"),
            ThemeIconBean("3", "", covers[2], "空")
        )
        // Stays null until onFinished runs; the installer works on Dispatchers.IO, so idleUntil
        // polls this field instead of the test reading it at once.
        var counts: List<Int>? = null
        ThemeIconShortcutInstaller.start(context, CoroutineScope(Dispatchers.IO), icons,
            onToast = {}, onFinished = { added, skipped, failed -> counts = listOf(added, skipped, failed) })
        assertTrue(idleUntil { counts != null })
        // The order is added, skipped, failed: the two icons with a package are pinned, and the
        // one with an empty package counts as a failure.
        assertEquals(listOf(2, 0, 1), counts)

        // Keyed by the package extra each shortcut's intent carries, so the key set shows exactly
        // which apps were given a shortcut.
        val pinned = sm.pinnedShortcuts.associateBy { it.intent!!.getStringExtra(ThemeIconShortcutTrampolineActivity.EXTRA_PACKAGE_NAME) }
        assertEquals(setOf("com.tencent.mm", "com.eg.android.AlipayGphone"), pinned.keys)
        val wx = pinned.getValue("com.tencent.mm")
        assertEquals("微信", wx.shortLabel)
        assertEquals(ThemeIconShortcutTrampolineActivity::class.java.name, wx.intent!!.component!!.className)
        // ShortcutInfo.getIcon is hidden from the public SDK, so it is called by reflection.
        val icon = wx.javaClass.getMethod("getIcon").invoke(wx) as Icon
        assertEquals(Icon.TYPE_BITMAP, icon.type)
        // The cover is turned into a bitmap 96 pixels wide, not kept as a url or resource icon.
        assertEquals(96, icon.bitmap.width)

        // An icon that is already on the home screen counts as skipped, not as added again.
        counts = null
        // Re-runs with WeChat's icon only, which is already pinned from the first run, so it
        // should come back as (0, 1, 0).
        ThemeIconShortcutInstaller.start(context, CoroutineScope(Dispatchers.IO), icons.take(1),
            onToast = {}, onFinished = { added, skipped, failed -> counts = listOf(added, skipped, failed) })
        assertTrue(idleUntil { counts != null })
        assertEquals(listOf(0, 1, 0), counts)
    }
}
