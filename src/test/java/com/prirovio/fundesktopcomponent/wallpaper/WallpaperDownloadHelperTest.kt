package com.prirovio.fundesktopcomponent.wallpaper

import android.Manifest
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.homepage.home.StartSupport
import com.prirovio.fundesktopcomponent.head.HeadListActivity
import com.prirovio.fundesktopcomponent.idleUntil
import com.prirovio.fundesktopcomponent.wallpaper.util.WallpaperDownloadHelper
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaScannerConnection
import standin.server.StandInServer
import standin.server.wallpaperRoutes
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WallpaperDownloadHelperTest {

    private val server = StandInServer().wallpaperRoutes().start().also { StartSupport.useServer(it) }

    @Before
    fun setUp() {
        // Granted before the activity and helper run, so no permission request interrupts the
        // download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
        )
    }

    @After
    fun tearDown() = StartSupport.stop(server)

    @Test
    fun downloadSavesTheFileAndAFailureClosesTheDialog() {
        // The styleCode extra selects the static wallpaper list for the activity.
        val activity = Robolectric.buildActivity(
            HeadListActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), HeadListActivity::class.java).putExtra("styleCode", "static_wallpaper")
        ).setup().get()
        val url = server.baseUrl + "standin-files/wallpaper/wp_dawn.png"
        // Naming the resource in a list is what makes the server serve its file.
        kotlinx.coroutines.runBlocking { RetrofitClient.getInstance().apiService.getResListByCode("static_wallpaper", 1, 20) }
        // Written into the app's files directory so the test can read it back directly.
        val target = File(activity.filesDir, "wp_dawn.png")

        // Tied to the activity's lifecycleScope, so the download runs while the activity is alive.
        val helper = WallpaperDownloadHelper(activity.lifecycleScope)
        helper.downloadFile(activity, url, target.path, object : WallpaperDownloadHelper.DownloadCallback {
            override fun onSuccess(filePath: String) {}
        })
        // The scan of the saved path comes after the file is written, so its recorded path marks a
        // finished download.
        assertTrue(idleUntil { ShadowMediaScannerConnection.getSavedPaths().contains(target.path) })
        assertTrue(target.length() > 0)

        // A separate helper, so loadingDialog below belongs only to the failing download.
        val failing = WallpaperDownloadHelper(activity.lifecycleScope)
        failing.downloadFile(activity, server.baseUrl + "standin-files/wallpaper/missing.png",
            File(activity.filesDir, "missing.png").path, object : WallpaperDownloadHelper.DownloadCallback {
                override fun onSuccess(filePath: String) {}
            })
        // Waits for a dialog that exists and is no longer showing; a null dialog does not satisfy
        // the check.
        assertTrue(idleUntil { failing.loadingDialog?.isShowing == false })
        // A failed download leaves no partial file at the target path.
        assertFalse(File(activity.filesDir, "missing.png").exists())
    }
}
