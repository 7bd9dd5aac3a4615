/*
 * Draws TimeWallpaperStore's image with the current HH:mm time and a date line with weekday
 * centred over it, repainted every second while visible.
 */
package com.prirovio.fundesktopcomponent.wallpaper.service

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.prirovio.fundesktopcomponent.wallpaper.store.TimeWallpaperStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 时间壁纸：the image of [TimeWallpaperStore] with the current time and date on it, redrawn every second. */
class TimeWallpaperService : ImageWallpaperService() {

    private val timePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        setShadowLayer(6f, 0f, 2f, Color.argb(0x66, 0, 0, 0))
    }

    override val refreshMillis: Long = 1000L

    override fun loadFramePaths(context: Context): List<String> = TimeWallpaperStore.activeImagePaths(context)

    override fun drawOverlay(context: Context, canvas: Canvas, width: Int, height: Int) {
        val now = Date()
        // Text sizes follow the width: on a 1080 px surface the time is 216 px at 25% height, and
        // the date is 60 px and 108 px lower.
        timePaint.textSize = width / 5f
        canvas.drawText(SimpleDateFormat("HH:mm", Locale.getDefault()).format(now), width / 2f, height * 0.25f, timePaint)
        timePaint.textSize = width / 18f
        // The date always uses Locale.CHINA, whatever the device locale; the time uses the default
        // locale.
        canvas.drawText(SimpleDateFormat("M月d日 EEEE", Locale.CHINA).format(now), width / 2f, height * 0.25f + width / 10f, timePaint)
    }
}
