/*
 * Receives the broadcast that LogWallpaperShortcut's pin PendingIntent fires after the launcher
 * adds the shortcut, then shows a confirmation toast and records a success event carrying the
 * canvas id.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.prirovio.fundesktopcomponent.widget.MyToast

/** 桌面快捷入口确认加入后的提示与埋点。 */
class LogWallpaperShortcutPinReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Any other action is ignored, so only the pin callback triggers the toast and event.
        if (context == null || intent == null || intent.action != ACTION_PIN_SUCCESS) return
        MyToast(context.applicationContext, "桌面快捷入口已添加").show()
        LogWallpaperTracker.track(
            context,
            this,
            "log_wallpaper_add_shortcut_success",
            "log_wallpaper_add_shortcut_success",
            "添加桌面快捷入口成功",
            mapOf(EXTRA_CANVAS_ID to intent.getStringExtra(EXTRA_CANVAS_ID)),
        )
    }

    companion object {
        const val ACTION_PIN_SUCCESS = "com.prirovio.fundesktopcomponent.ACTION_LOG_WALLPAPER_PIN_SUCCESS"
        /**
         * Shared by the sender and this receiver, and reused as the event parameter name.
         */
        const val EXTRA_CANVAS_ID = "canvas_id"
    }
}
