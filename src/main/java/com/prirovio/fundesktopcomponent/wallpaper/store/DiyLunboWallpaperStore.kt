package com.prirovio.fundesktopcomponent.wallpaper.store

import android.content.Context
import com.prirovio.fundesktopcomponent.wallpaper.diy.util.DiyLunboCarouselMode
import com.prirovio.fundesktopcomponent.wallpaper.diy.util.DiyLunboFrequency

/**
 * The frames of the active DIY carousel wallpaper (files/diy_lunbo_wallpaper), the id of the
 * work they belong to and how DiyLunboWallpaperService steps through them (mode and frequency).
 */
object DiyLunboWallpaperStore : ActiveImageStore("diy_lunbo_wallpaper") {

    private const val PREFS = "diy_lunbo_wallpaper"
    private const val KEY_ACTIVE_WORK_ID = "active_work_id"
    private const val KEY_MODE = "mode"
    private const val KEY_FREQ_TYPE = "freq_type"
    private const val KEY_FREQ_MINUTES = "freq_minutes"

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun loadAbsolutePaths(context: Context): List<String> = activeImagePaths(context)

    fun ensurePlayablePaths(context: Context): Boolean = loadAbsolutePaths(context).isNotEmpty()

    fun getActiveWorkId(context: Context): String? =
        prefs(context).getString(KEY_ACTIVE_WORK_ID, null)

    /** Makes copies of [paths] the frames of work [workId], stepped through by [mode] at [frequency]. */
    fun activate(context: Context, workId: String, paths: List<String>, mode: DiyLunboCarouselMode, frequency: DiyLunboFrequency) {
        replaceImages(context, paths)
        prefs(context).edit().putString(KEY_ACTIVE_WORK_ID, workId).putString(KEY_MODE, mode.name)
            .putInt(KEY_FREQ_TYPE, frequency.type).putInt(KEY_FREQ_MINUTES, frequency.minutes).apply()
    }

    fun getMode(context: Context): DiyLunboCarouselMode =
        DiyLunboCarouselMode.entries.firstOrNull { it.name == prefs(context).getString(KEY_MODE, null) } ?: DiyLunboCarouselMode.ORDER

    fun getFrequency(context: Context): DiyLunboFrequency =
        prefs(context).let { DiyLunboFrequency(it.getInt(KEY_FREQ_TYPE, 0), it.getInt(KEY_FREQ_MINUTES, 0)) }

    /** Forgets the active work and deletes its frames. */
    fun clearActive(context: Context) {
        prefs(context).edit().remove(KEY_ACTIVE_WORK_ID).apply()
        getSaveDir(context).listFiles()?.forEach { it.delete() }
    }
}
