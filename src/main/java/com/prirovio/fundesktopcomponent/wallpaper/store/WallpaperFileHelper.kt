package com.prirovio.fundesktopcomponent.wallpaper.store

import android.content.Context
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/** Downloads wallpaper files to local paths and tells whether a saved file is usable. */
object WallpaperFileHelper {

    private val client by lazy { OkHttpClient() }

    /** A file that exists and is not empty. */
    fun isValidFile(path: String?): Boolean {
        if (path.isNullOrBlank()) return false
        val file = File(path)
        return file.isFile && file.length() > 0
    }

    /** Blocking download of [url] to [path]; the file appears only when the whole body arrived. */
    fun downloadFile(context: Context, url: String, path: String): Boolean {
        val target = File(path)
        val part = File(target.parentFile ?: context.cacheDir, target.name + ".part")
        return try {
            target.parentFile?.mkdirs()
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) return false
                part.outputStream().use { body.byteStream().copyTo(it) }
            }
            part.length() > 0 && (!target.exists() || target.delete()) && part.renameTo(target)
        } catch (e: Exception) {
            false
        } finally {
            part.delete()
        }
    }
}
