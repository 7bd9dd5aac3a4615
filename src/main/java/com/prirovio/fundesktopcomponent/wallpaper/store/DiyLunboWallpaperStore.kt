package com.prirovio.fundesktopcomponent.wallpaper.store

import android.content.Context

/**
 * The frames of the active DIY carousel wallpaper (files/diy_lunbo_wallpaper) and the id of the
 * work they belong to.
 */
object DiyLunboWallpaperStore : ActiveImageStore("diy_lunbo_wallpaper") {

    private const val PREFS = "diy_lunbo_wallpaper"
    private const val KEY_ACTIVE_WORK_ID = "active_work_id"

    fun loadAbsolutePaths(context: Context): List<String> = activeImagePaths(context)

    fun ensurePlayablePaths(context: Context): Boolean = loadAbsolutePaths(context).isNotEmpty()

    fun getActiveWorkId(context: Context): String? =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ACTIVE_WORK_ID, null)

    /** Forgets the active work and deletes its frames. */
    fun clearActive(context: Context) {
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_ACTIVE_WORK_ID).apply()
        getSaveDir(context).listFiles()?.forEach { it.delete() }
    }
}
