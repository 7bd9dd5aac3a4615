/*
 * Maps each image URL to a file under the app's files dir, named by the hex MD5 of the URL. It
 * returns that file when it already exists with content, and otherwise downloads it with one
 * shared, lazily built OkHttp client.
 */
package com.prirovio.fundesktopcomponent.deskComponent.store

import android.content.Context
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.security.MessageDigest

/**
 * 组件预设图的本地缓存：按 URL 下载一次，存到 files/widget_media/，之后直接用本地文件。
 */
object WidgetMediaStore {

    private val client by lazy { OkHttpClient() }

    /** 返回本地文件路径；下载失败时为 null。需在 IO 线程调用。 */
    fun cacheImage(context: Context, imageUrl: String): String? {
        val dir = File(context.filesDir, "widget_media").apply { mkdirs() }
        // A 16-byte digest, each byte as two hex digits, gives a 32-character file name.
        val name = MessageDigest.getInstance("MD5").digest(imageUrl.toByteArray())
            .joinToString("") { "%02x".format(it) }
        val file = File(dir, name)
        if (file.isFile && file.length() > 0) return file.absolutePath
        return try {
            client.newCall(Request.Builder().url(imageUrl).build()).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) return null
                // The body is written to a .tmp sibling and then renamed, so the final name
                // appears only once the copy has finished, and the length check above never
                // accepts a half-written file.
                val tmp = File(dir, "$name.tmp")
                tmp.outputStream().use { body.byteStream().copyTo(it) }
                if (!tmp.renameTo(file)) return null
                file.absolutePath
            }
        } catch (e: Exception) {
            null
        }
    }
}
