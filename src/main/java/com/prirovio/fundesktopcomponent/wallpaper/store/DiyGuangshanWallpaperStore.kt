package com.prirovio.fundesktopcomponent.wallpaper.store

import android.content.Context

/**
 * The frames of the active DIY lenticular work (files/diy_guangshan_wallpaper), the id of that
 * work, and whether LenticularWallpaperService shows these frames (enabled) or the stock
 * lenticular ones.
 */
object DiyGuangshanWallpaperStore : ActiveImageStore("diy_guangshan_wallpaper") {

    private const val PREFS = "diy_guangshan_wallpaper"
    private const val KEY_ACTIVE_WORK_ID = "active_work_id"
    private const val KEY_ENABLED = "enabled"

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun loadAbsolutePaths(context: Context): List<String> = activeImagePaths(context)

    /** True when the DIY frames are usable; they then become what the lenticular service shows. */
    fun ensurePlayablePaths(context: Context): Boolean {
        val ready = loadAbsolutePaths(context).isNotEmpty()
        if (ready) prefs(context).edit().putBoolean(KEY_ENABLED, true).apply()
        return ready
    }

    fun isEnabled(context: Context): Boolean = prefs(context).getBoolean(KEY_ENABLED, false)

    fun clearEnabled(context: Context) {
        prefs(context).edit().remove(KEY_ENABLED).apply()
    }

    /** Makes copies of [paths] the frames of work [workId]; the setter then enables them. */
    fun activate(context: Context, workId: String, paths: List<String>) {
        replaceImages(context, paths)
        prefs(context).edit().putString(KEY_ACTIVE_WORK_ID, workId).apply()
    }

    fun getActiveWorkId(context: Context): String? = prefs(context).getString(KEY_ACTIVE_WORK_ID, null)

    /** Forgets the active work, deletes its frames and hands the service back to the stock frames. */
    fun clearActive(context: Context) {
        prefs(context).edit().remove(KEY_ACTIVE_WORK_ID).remove(KEY_ENABLED).apply()
        getSaveDir(context).listFiles()?.forEach { it.delete() }
    }
}
