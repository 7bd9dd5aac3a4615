package com.prirovio.fundesktopcomponent.wallpaper.util

import android.content.Context
import android.net.Uri
import com.prirovio.fundesktopcomponent.wallpaper.store.WallpaperFileHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException

/** Downloads [url] to [filePath] off the main thread; the saved file and its Uri, or IOException. */
suspend fun saveImageUri(context: Context, filePath: String, url: String): Pair<File, Uri> =
    withContext(Dispatchers.IO) {
        if (!WallpaperFileHelper.downloadFile(context, url, filePath)) {
            throw IOException("download failed: $url")
        }
        val file = File(filePath)
        file to Uri.fromFile(file)
    }
