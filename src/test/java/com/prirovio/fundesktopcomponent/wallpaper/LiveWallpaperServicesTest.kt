/*
 * Checks the manifest's live wallpapers and the lenticular wallpaper store. The test queries this
 * package's services for the wallpaper service action with metadata. It compares their simple
 * names with the expected set, with LogWallpaperService left out of the comparison whether or not
 * it is there. It checks the permission and metadata of every service found. It then checks that
 * the lenticular store starts with no active frames, prepares two sample frames and leaves the DIY
 * switch off.
 */
package com.prirovio.fundesktopcomponent.wallpaper

import android.content.Intent
import android.content.pm.PackageManager
import android.service.wallpaper.WallpaperService
import com.prirovio.fundesktopcomponent.wallpaper.store.DiyGuangshanWallpaperStore
import com.prirovio.fundesktopcomponent.wallpaper.store.LenticularWallpaperStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LiveWallpaperServicesTest {

    @Test
    fun everyLiveWallpaperIsRegisteredAndTheLenticularOneHasFrames() {
        val context = RuntimeEnvironment.getApplication()
        // GET_META_DATA is needed, or the metaData bundles checked below come back empty.
        val services = context.packageManager.queryIntentServices(
            Intent(WallpaperService.SERVICE_INTERFACE).setPackage(context.packageName), PackageManager.GET_META_DATA
        ).map { it.serviceInfo }
        val names = services.map { it.name.substringAfterLast('.') }.toSet()
        assertEquals(
            setOf("AudioWallpaperService", "VideoWallpaperService", "ClockWallpaperService", "TimeWallpaperService",
                "WeatherWallpaperService", "EmotionWallpaperService", "DiyLunboWallpaperService",
                "LenticularWallpaperService", "LensStickerWallpaperService", "ThreeDWallpaperService",
                "TouchWallpaperService"),
            names - "LogWallpaperService"
        )
        // Each service requires BIND_WALLPAPER, and its wallpaper metadata entry must not be the
        // zero resource id.
        assertTrue(services.all { it.permission == android.Manifest.permission.BIND_WALLPAPER && it.metaData?.getInt(WallpaperService.SERVICE_META_DATA) != 0 })

        // The stock lenticular wallpaper draws sample frames when none were prepared; the DIY switch goes off.
        assertFalse(LenticularWallpaperStore.ensureActiveAssets(context))
        assertTrue(LenticularWallpaperStore.prepareMockAssets(context))
        // The sample set has two frames.
        assertEquals(2, LenticularWallpaperStore.activeImagePaths(context).size)
        assertFalse(DiyGuangshanWallpaperStore.isEnabled(context))
    }
}
