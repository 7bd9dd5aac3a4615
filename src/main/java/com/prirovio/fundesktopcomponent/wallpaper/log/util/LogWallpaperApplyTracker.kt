/*
 * Decides whether the log wallpaper really took effect by combining two signals. One is a
 * timestamp that the engine writes into private preferences through markEngineActive; the other is
 * the live wallpaper component reported by WallpaperManager. isAppliedSince accepts either signal
 * against a time the caller captured earlier. desktopCanvasId reports the active canvas only when
 * the live wallpaper matches.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.util

import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import com.prirovio.fundesktopcomponent.wallpaper.service.LogWallpaperService

/** 记录一起贴壁纸是否真的生效（引擎侧标记 + WallpaperManager 兜底）。 */
object LogWallpaperApplyTracker {

    private const val PREFS_NAME = "log_wallpaper_apply"
    private const val KEY_ENGINE_ACTIVE_AT = "engine_active_at"

    /** 记录引擎“被系统拉起”的时间。 */
    fun markEngineActive(context: Context) {
        // Going through applicationContext opens the same preference file whichever component
        // calls; apply writes asynchronously.
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putLong(KEY_ENGINE_ACTIVE_AT, System.currentTimeMillis())
            .apply()
    }

    /**
     * 从 since 时间算起至今，该一起贴壁纸是否已实际生效：
     * 要么当前桌面正是 LogWallpaperService，要么引擎在此之后被拉起过。
     */
    fun isAppliedSince(context: Context, since: Long): Boolean =
        isCurrentWallpaper(context) || engineActiveAt(context) >= since

    /** 当前生效的是一起贴壁纸时返回其 canvasId，否则空。 */
    fun desktopCanvasId(context: Context): String =
        if (isCurrentWallpaper(context)) LogWallpaperStore.activeCanvasId(context) else ""

    /**
     * Any exception from the wallpaper service counts as not current.
     */
    private fun isCurrentWallpaper(context: Context): Boolean = try {
        WallpaperManager.getInstance(context).wallpaperInfo
            ?.component == ComponentName(context, LogWallpaperService::class.java)
    } catch (e: Exception) {
        false
    }

    /**
     * This is 0 when the engine was never marked, so any positive since fails this half of the
     * check.
     */
    private fun engineActiveAt(context: Context): Long =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getLong(KEY_ENGINE_ACTIVE_AT, 0L)
}
