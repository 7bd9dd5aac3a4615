package com.prirovio.fundesktopcomponent.wallpaper.store

import android.content.Context
import java.io.File

/**
 * A folder under the app's files directory holding the images one live wallpaper shows. Its
 * assets are active while the folder holds at least one usable image; the frames play in name
 * order.
 */
open class ActiveImageStore(private val dirName: String) {

    fun getSaveDir(context: Context): File {
        val dir = File(context.applicationContext.filesDir, dirName)
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    /** Usable image files of the folder, in name order. */
    fun activeImagePaths(context: Context): List<String> =
        getSaveDir(context).listFiles()
            ?.filter { it.isFile && !it.name.endsWith(".part") && WallpaperFileHelper.isValidFile(it.absolutePath) }
            ?.sortedBy { it.name }
            ?.map { it.absolutePath }
            .orEmpty()

    fun ensureActiveAssets(context: Context): Boolean = activeImagePaths(context).isNotEmpty()

    /**
     * Copies of [sourcePaths], in that order, become the folder's images; what it held before is
     * deleted. A source that cannot be read is skipped, so no usable source leaves the folder empty.
     */
    fun replaceImages(context: Context, sourcePaths: List<String>) {
        val dir = getSaveDir(context)
        val stamp = System.currentTimeMillis()
        val copies = sourcePaths.mapIndexedNotNull { index, path ->
            val source = File(path)
            runCatching { source.copyTo(File(dir, "frame_%03d_%d.%s".format(index, stamp, source.extension.ifEmpty { "jpg" })), true) }.getOrNull()
        }
        dir.listFiles()?.filter { it !in copies }?.forEach { it.delete() }
    }
}
