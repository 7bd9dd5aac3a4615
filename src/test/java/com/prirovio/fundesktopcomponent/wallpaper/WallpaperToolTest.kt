/*
 * Calls the setStaticSystemWallpaper and setTimeLiveWallpaper extension functions on a bare
 * Activity under Robolectric, and checks the result through the WallpaperManager shadow and the
 * intents the activity starts.
 */
package com.prirovio.fundesktopcomponent.wallpaper

import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import com.prirovio.fundesktopcomponent.wallpaper.service.TimeWallpaperService
import com.prirovio.fundesktopcomponent.wallpaper.store.TimeWallpaperStore
import com.prirovio.fundesktopcomponent.wallpaper.util.setStaticSystemWallpaper
import com.prirovio.fundesktopcomponent.wallpaper.util.setTimeLiveWallpaper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WallpaperToolTest {

    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own set-up
     * activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Writes a 20 × 40 opaque red PNG, creating missing parent directories. The file is returned
     * so it can be passed on directly.
     */
    private fun png(file: File): File = file.apply {
        parentFile?.mkdirs()
        outputStream().use {
            Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }

    @Test
    fun staticImageBecomesTheHomeWallpaper() {
        var done = false
        activity.setStaticSystemWallpaper(png(File(activity.cacheDir, "w.png")).absolutePath) { done = true }
        // done is checked right after the call, so the callback must already have run before
        // setStaticSystemWallpaper returns.
        assertTrue(done)
        val homeWallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM)
        assertEquals(Color.RED, homeWallpaper!!.getPixel(5, 5))
    }

    @Test
    fun liveWallpaperGoesThroughTheSystemChooserOnlyWithItsAssets() {
        // The save directory holds no image yet, so even after a second of looper time no chooser
        // starts.
        activity.setTimeLiveWallpaper()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNull(shadowOf(activity).nextStartedActivity)

        // A single 01.png in the store's save directory is enough for the next call to start the
        // chooser on TimeWallpaperService.
        png(File(TimeWallpaperStore.getSaveDir(activity), "01.png"))
        activity.setTimeLiveWallpaper()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", chooser.action)
        assertEquals(
            ComponentName(activity, TimeWallpaperService::class.java),
            chooser.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", ComponentName::class.java)
        )

        // Called from a context that cannot start the chooser, the delayed start fails quietly.
        activity.applicationContext.setTimeLiveWallpaper()
        // Nothing is asserted here: the test passes as long as running the delayed start throws
        // nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }
}
