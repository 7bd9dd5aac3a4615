/*
 * Draws battery rings into bitmaps and keeps recent ones in an LRU cache keyed by radius, level
 * and colour. A repeated request returns the same Bitmap object, so a change made to it shows for
 * every caller.
 */
package com.prirovio.fundesktopcomponent.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.LruCache

/**
 * 电量圆环图：灰色底环 + 从 12 点方向顺时针、按百分比画出的彩色弧。
 */
class PieBitmap {

    /** 同一半径、电量、颜色只画一次 */
    object PieBitmapCache {
        /**
         * Holds up to 16 bitmaps, counted per entry, not by bytes.
         */
        private val cache = LruCache<String, Bitmap>(16)

        /**
         * @param radius 半径（dp）
         * @param level 电量 0-100
         * @param color 弧的颜色，如 "#8595E9"
         */
        fun getRingBitmap(context: Context, radius: Int, level: Int, color: String): Bitmap {
            val key = "$radius-$level-$color"
            cache.get(key)?.let { return it }
            val density = context.resources.displayMetrics.density
            // For example, radius 20 dp at density 3 gives a 120 px square and a 9.6 px stroke;
            // the size is never below 1 px.
            val size = (radius * 2 * density).toInt().coerceAtLeast(1)
            val stroke = size * 0.08f
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                strokeWidth = stroke
                strokeCap = Paint.Cap.ROUND
            }
            // The oval is inset by half the stroke so the stroked ring stays inside the bitmap.
            val oval = RectF(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2)
            paint.color = Color.parseColor("#33FFFFFF")
            canvas.drawArc(oval, 0f, 360f, false, paint)
            // An unparseable colour string throws IllegalArgumentException here, before anything
            // is cached.
            paint.color = Color.parseColor(color)
            // The arc starts at -90° (12 o'clock); level 75 sweeps 270°, and levels outside 0-100
            // are clamped.
            canvas.drawArc(oval, -90f, 360f * level.coerceIn(0, 100) / 100f, false, paint)
            cache.put(key, bitmap)
            return bitmap
        }
    }
}
