/*
 * Pins a home-screen shortcut that opens the setup screen for a given canvas, or points
 * already-pinned shortcuts at a new canvas. requestPin first tries updatePinned. Only when no
 * matching pinned shortcut exists does it ask the launcher for a new pin, passing a broadcast
 * PendingIntent that LogWallpaperShortcutPinReceiver gets once the user confirms. buildInfo gives
 * every id the same label and icon, so shortcuts differ only in the canvas their intent targets.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.util

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.wallpaper.log.LogWallpaperSetupActivity

/**
 * 一起贴壁纸「添加桌面快捷入口」：把 [LogWallpaperSetupActivity] 钉成桌面图标。
 *
 * 已钉的图标（[SHORTCUT_ID] 或以其加下划线开头的 id）经 [updatePinned] 就地改为指向最新的 canvas。
 */
object LogWallpaperShortcut {

    private const val SHORTCUT_ID = "log_wallpaper"
    private const val LABEL = "一起贴"

    /** 钉结果：新钉（系统弹窗授权）/ 已钉（就地改指代）/ 不支持。 */
    enum class Result { REQUESTED, ALREADY_PINNED, UNSUPPORTED }

    /**
     * 钉（或就地改指代）该 canvas 的快捷入口。不支持钉图标时返回 UNSUPPORTED；已有钉入图标则就地更新并返回
     * ALREADY_PINNED；否则发起 requestPinShortcut，失败同样返回 UNSUPPORTED。
     */
    fun requestPin(context: Context, wallpaperCanvasId: String, canvasName: String): Result {
        val appContext = context.applicationContext
        // Pinning needs API 26; below it, and on launchers that refuse pins, the caller gets
        // UNSUPPORTED.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return Result.UNSUPPORTED
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(appContext)) return Result.UNSUPPORTED
        // Updating first keeps to one icon: a new pin request is made only when none of the
        // matching ids is pinned.
        if (updatePinned(appContext, wallpaperCanvasId, canvasName)) return Result.ALREADY_PINNED
        val info = buildInfo(appContext, requestedId = SHORTCUT_ID, wallpaperCanvasId = wallpaperCanvasId, canvasName = canvasName)
        // The explicit intent to the receiver carries the canvas id so that the success event can
        // report it.
        val callback = Intent(appContext, LogWallpaperShortcutPinReceiver::class.java)
            .setAction(LogWallpaperShortcutPinReceiver.ACTION_PIN_SUCCESS)
            .putExtra(LogWallpaperShortcutPinReceiver.EXTRA_CANVAS_ID, wallpaperCanvasId)
        // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras with the latest canvas id; IMMUTABLE satisfies the mutability flag needed from
        // API 31.
        val successCallback = PendingIntent.getBroadcast(
            appContext,
            -596089145,
            callback,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val requested = try {
            // A false return and a thrown exception both end up as UNSUPPORTED.
            ShortcutManagerCompat.requestPinShortcut(appContext, info, successCallback.intentSender)
        } catch (e: Exception) {
            false
        }
        return if (requested) Result.REQUESTED else Result.UNSUPPORTED
    }

    /**
     * 无弹窗就地改指代桌面快捷图标，返回是否已存在。查询必须用 PINNED 才包含钉入项。
     */
    fun updatePinned(context: Context, wallpaperCanvasId: String, canvasName: String): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false
        val appContext = context.applicationContext
        val pinnedIds = try {
            // Matches log_wallpaper itself and ids such as log_wallpaper_2, but not
            // log_wallpaperX.
            ShortcutManagerCompat.getShortcuts(appContext, ShortcutManagerCompat.FLAG_MATCH_PINNED).map { it.id }
                .filter { it == SHORTCUT_ID || it.startsWith("${SHORTCUT_ID}_") }
        } catch (e: Exception) {
            emptyList()
        }

        // No pinned match tells requestPin to ask for a new pin instead.
        if (pinnedIds.isEmpty()) return false
        try {
            val shortcuts = pinnedIds.map { shortcutId ->
                buildInfo(
                    context = appContext,
                    requestedId = shortcutId,
                    wallpaperCanvasId = wallpaperCanvasId,
                    canvasName = canvasName,
                )
            }
            // Each pinned id keeps its id but gets a fresh intent for the new canvas, so the
            // launcher updates the existing icons in place without a dialog.
            ShortcutManagerCompat.updateShortcuts(appContext, shortcuts)
        } catch (e: Exception) {
        }
        return true
    }

    private fun buildInfo(context: Context, requestedId: String, wallpaperCanvasId: String, canvasName: String): ShortcutInfoCompat {
        // The intent comes from the setup activity, so tapping the shortcut opens that canvas.
        val intent = LogWallpaperSetupActivity.createShortcutIntent(context, wallpaperCanvasId, canvasName)
        return ShortcutInfoCompat.Builder(context, requestedId)
            .setShortLabel(LABEL)
            .setLongLabel(LABEL)
            .setIcon(IconCompat.createWithResource(context, R.mipmap.img_log_wallpaper_shortcut))
            .setIntent(intent)
            .build()
    }
}
