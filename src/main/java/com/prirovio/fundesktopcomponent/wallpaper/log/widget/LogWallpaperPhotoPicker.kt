/*
 * Picks one photo for the log wallpaper with Android's own screens: the camera writes into a cache
 * file shared through the app's FileProvider ("$packageName.fileProvider"), the album is the system
 * image picker (ACTION_GET_CONTENT). The owning activity forwards onActivityResult; a result of one of
 * the picker's own requests is consumed and, when a photo came back, handed to onPicked.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.widget

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.prirovio.fundesktopcomponent.widget.MyToast
import java.io.File

class LogWallpaperPhotoPicker(
    private val activity: Activity,
    private val onPicked: (Uri) -> Unit
) {
    private var cameraUri: Uri? = null

    fun openCamera() {
        val file = File(File(activity.cacheDir, "log_wallpaper"), "camera_${System.currentTimeMillis()}.jpg")
        file.parentFile?.mkdirs()
        val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileProvider", file)
        cameraUri = uri
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        launch(intent, REQUEST_CAMERA)
    }

    fun openAlbum() {
        launch(Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE), REQUEST_ALBUM)
    }

    /** True when [requestCode] was the picker's own; the photo, if any, has then gone to onPicked. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val uri = when (requestCode) {
            REQUEST_CAMERA -> cameraUri.also { cameraUri = null }
            REQUEST_ALBUM -> data?.data
            else -> return false
        }
        if (resultCode == Activity.RESULT_OK && uri != null) onPicked(uri)
        return true
    }

    @Suppress("DEPRECATION")
    private fun launch(intent: Intent, requestCode: Int) {
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            MyToast(activity, "没有可用的应用").show()
        }
    }

    private companion object {
        const val REQUEST_CAMERA = 9311
        const val REQUEST_ALBUM = 9312
    }
}
