/*
 * Shows the active clock style's background through the base image engine and paints the dial and
 * the hour, minute and second hands over it, every second while visible. loadFramePaths runs when
 * an engine is created. It makes sure the style's files exist, decodes the dial into a field and
 * sets the hand colour, and drawOverlay relies on those having been done. With no active style, or
 * assets that are not ready, it returns no frames and does not reload the dial.
 */
package com.prirovio.fundesktopcomponent.wallpaper.service

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.prirovio.fundesktopcomponent.wallpaper.clock.ClockStyleRegistry
import com.prirovio.fundesktopcomponent.wallpaper.store.ClockWallpaperStore
import java.util.Calendar

/** 时钟壁纸：the active style's background with its dial and hands showing the time, redrawn every second. */
class ClockWallpaperService : ImageWallpaperService() {

    private val handPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeCap = Paint.Cap.ROUND }
    private var dial: Bitmap? = null

    override val refreshMillis: Long = 1000L

    override fun loadFramePaths(context: Context): List<String> {
        val style = ClockWallpaperStore.getActiveStyleCode(context) ?: return emptyList()
        if (!ClockWallpaperStore.ensureClockAssets(context, style)) return emptyList()
        dial = BitmapFactory.decodeFile(ClockWallpaperStore.buildDialPath(context, style))
        // The hand colour comes from the style; a code missing from the registry gets a fixed
        // fallback colour.
        handPaint.color = ClockStyleRegistry.styles[style]?.hands ?: 0xFF000000.toInt()
        return listOf(ClockWallpaperStore.buildBgPath(context, style))
    }

    override fun drawOverlay(context: Context, canvas: Canvas, width: Int, height: Int) {
        val dialBitmap = dial ?: return
        // The dial is a square 70% of the width wide, centred at 35% of the height; on 1080x2400
        // that is 756 px centred at (540, 840).
        val size = width * 0.7f
        val cx = width / 2f
        val cy = height * 0.35f
        canvas.drawBitmap(dialBitmap, null, RectF(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2), null)
        val now = Calendar.getInstance()
        val minutes = now.get(Calendar.MINUTE) + now.get(Calendar.SECOND) / 60f
        // Calendar.HOUR runs 0–11 and the minute fraction is added, so at 3:30:00 hours=3.5 and
        // the hour hand turns 105° while the minute hand turns 180°.
        val hours = now.get(Calendar.HOUR) + minutes / 60f
        drawHand(canvas, cx, cy, hours * 30f, size * 0.25f, size / 30f)
        drawHand(canvas, cx, cy, minutes * 6f, size * 0.36f, size / 45f)
        drawHand(canvas, cx, cy, now.get(Calendar.SECOND) * 6f, size * 0.4f, size / 120f)
    }

    private fun drawHand(canvas: Canvas, cx: Float, cy: Float, degrees: Float, length: Float, strokeWidth: Float) {
        handPaint.strokeWidth = strokeWidth
        canvas.save()
        // The line is drawn straight up from the centre and then rotated clockwise about it; save
        // and restore keep the rotation from reaching the next hand.
        canvas.rotate(degrees, cx, cy)
        canvas.drawLine(cx, cy, cx, cy - length, handPaint)
        canvas.restore()
    }
}
