/*
 * Keeps each clock style's background and dial as WebP files. When a file is missing or empty, it
 * is drawn from the style's colours in ClockStyleRegistry. Shared preferences record the last
 * style whose two files were both ready. ClockWallpaperService reads that code, calls
 * ensureClockAssets again, then uses the dial and background paths built here from
 * getClockBgFileName and getClockDialFileName.
 */
package com.prirovio.fundesktopcomponent.wallpaper.store

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.prirovio.fundesktopcomponent.wallpaper.clock.ClockStyleRegistry
import com.prirovio.fundesktopcomponent.wallpaper.util.getClockBgFileName
import com.prirovio.fundesktopcomponent.wallpaper.util.getClockDialFileName
import java.io.File

/**
 * Background and dial images of the clock wallpaper styles (files/clock_wallpaper), drawn from the
 * style's colours when missing. The style whose assets were last made ready is the one the clock
 * service shows.
 */
object ClockWallpaperStore {

    private const val DIR_NAME = "clock_wallpaper"
    private const val PREFS = "clock_wallpaper"
    private const val KEY_ACTIVE_STYLE = "active_style"
    /**
     * The background is cover-scaled by the image engine, so it is cropped to the screen's aspect.
     */
    private const val BG_WIDTH = 540
    private const val BG_HEIGHT = 1170
    private const val DIAL_SIZE = 480

    /**
     * The folder is created on every access, so the path builders and writes can assume it exists.
     */
    private fun dir(context: Context): File =
        File(context.applicationContext.filesDir, DIR_NAME).apply { if (!exists()) mkdirs() }

    fun buildBgPath(context: Context, styleCode: String): String =
        File(dir(context), getClockBgFileName(styleCode)).absolutePath

    fun buildDialPath(context: Context, styleCode: String): String =
        File(dir(context), getClockDialFileName(styleCode)).absolutePath

    fun getActiveStyleCode(context: Context): String? =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ACTIVE_STYLE, null)

    /** Makes both images of [styleCode] exist; false for an unknown style or a failed write. */
    fun ensureClockAssets(context: Context, styleCode: String): Boolean {
        val style = ClockStyleRegistry.styles[styleCode] ?: return false
        val bgPath = buildBgPath(context, styleCode)
        val dialPath = buildDialPath(context, styleCode)
        // Any exception while drawing or writing gives false and leaves the recorded active style
        // unchanged.
        val ready = try {
            // Only missing or empty files are drawn, so existing files stay even if the style's
            // colours change.
            if (!WallpaperFileHelper.isValidFile(bgPath)) {
                val bg = Bitmap.createBitmap(BG_WIDTH, BG_HEIGHT, Bitmap.Config.ARGB_8888)
                Canvas(bg).drawColor(style.background)
                write(bg, bgPath)
            }
            if (!WallpaperFileHelper.isValidFile(dialPath)) {
                val dial = Bitmap.createBitmap(DIAL_SIZE, DIAL_SIZE, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(dial)
                val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = style.dial }
                val c = DIAL_SIZE / 2f
                canvas.drawCircle(c, c, c, paint)
                paint.color = style.hands
                paint.strokeWidth = DIAL_SIZE / 60f
                // Twelve ticks 30° apart run from 5% to 12% of the dial size from the top edge; at
                // 480 px that is y 24 to 57.6, 8 px wide.
                for (i in 0 until 12) {
                    canvas.save()
                    canvas.rotate(i * 30f, c, c)
                    canvas.drawLine(c, DIAL_SIZE * 0.05f, c, DIAL_SIZE * 0.12f, paint)
                    canvas.restore()
                }
                write(dial, dialPath)
            }
            // Both files are checked again, so a write that produced no bytes counts as not ready.
            WallpaperFileHelper.isValidFile(bgPath) && WallpaperFileHelper.isValidFile(dialPath)
        } catch (e: Exception) {
            false
        }
        // Only a ready style is recorded, and that record is what the clock service reads.
        if (ready) {
            context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(KEY_ACTIVE_STYLE, styleCode).apply()
        }
        return ready
    }

    private fun write(bitmap: Bitmap, path: String) {
        File(path).outputStream().use {
            @Suppress("DEPRECATION")
            bitmap.compress(Bitmap.CompressFormat.WEBP, 90, it)
        }
        // The bitmap is recycled here, so callers must not use it after write.
        bitmap.recycle()
    }
}
