/*
 * Base live wallpaper. Its engine decodes the subclass's paths into bitmaps once, in onCreate, and
 * drops files that fail to decode. It repaints on visibility, surface-size and scroll-offset
 * changes. Each paint clears to black, draws the frame chosen by frameIndex scaled to cover the
 * surface and centred, then lets drawOverlay paint on top. While visible with a positive
 * refreshMillis, each paint queues the next one on the main looper; hiding, losing the surface and
 * destruction cancel it. shownCount counts how often the wallpaper became visible.
 */
package com.prirovio.fundesktopcomponent.wallpaper.service

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder
import kotlin.math.max

/**
 * The live wallpapers that show images of their store: the engine loads the frames when created,
 * draws the current one centre-cropped on black, then [drawOverlay]. Subclasses pick the frames,
 * which frame shows ([frameIndex]) and whether the picture is redrawn periodically.
 */
abstract class ImageWallpaperService : WallpaperService() {

    /** Image files to show, in order. */
    protected abstract fun loadFramePaths(context: Context): List<String>

    /** Milliseconds between redraws while visible; 0 redraws only on changes. */
    protected open val refreshMillis: Long = 0L

    /** Which frame shows for the home-screen scroll offset [xOffset] (0..1) and the visible count. */
    protected open fun frameIndex(frameCount: Int, xOffset: Float, shownCount: Int): Int = 0

    /**
     * Painted after the frame on every repaint; the default adds nothing.
     */
    protected open fun drawOverlay(context: Context, canvas: Canvas, width: Int, height: Int) {}

    override fun onCreateEngine(): Engine = ImageEngine()

    inner class ImageEngine : Engine() {
        private val handler = Handler(Looper.getMainLooper())
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        private val matrix = Matrix()
        private var frames: List<Bitmap> = emptyList()
        private var visible = false
        private var xOffset = 0f
        private var shownCount = 0
        private var width = 0
        private var height = 0
        // One shared runnable, so removeCallbacks cancels exactly the pending repaint.
        private val redraw = Runnable { drawFrame() }

        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            // Frames are decoded only here, so store changes appear only in a newly created
            // engine.
            frames = loadFramePaths(applicationContext).mapNotNull { BitmapFactory.decodeFile(it) }
        }

        override fun onVisibilityChanged(visible: Boolean) {
            this.visible = visible
            if (visible) {
                // Incremented before drawing, so the first showing passes 1 to frameIndex.
                shownCount++
                drawFrame()
            } else {
                handler.removeCallbacks(redraw)
            }
        }

        override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            super.onSurfaceChanged(holder, format, width, height)
            this.width = width
            this.height = height
            drawFrame()
        }

        override fun onOffsetsChanged(
            xOffset: Float, yOffset: Float, xOffsetStep: Float, yOffsetStep: Float, xPixelOffset: Int, yPixelOffset: Int
        ) {
            this.xOffset = xOffset
            drawFrame()
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            handler.removeCallbacks(redraw)
            super.onSurfaceDestroyed(holder)
        }

        override fun onDestroy() {
            handler.removeCallbacks(redraw)
            // After recycling, the list is emptied so a late drawFrame draws no recycled bitmap.
            frames.forEach { it.recycle() }
            frames = emptyList()
            super.onDestroy()
        }

        private fun drawFrame() {
            // Dropping the queued repaint first keeps at most one pending at a time.
            handler.removeCallbacks(redraw)
            // Nothing is drawn until onSurfaceChanged has supplied a size.
            if (width <= 0 || height <= 0) return
            val holder = surfaceHolder ?: return
            val canvas = holder.lockCanvas() ?: return
            try {
                canvas.drawColor(Color.BLACK)
                if (frames.isNotEmpty()) {
                    // coerceIn keeps a subclass's out-of-range index inside the list.
                    val bitmap = frames[frameIndex(frames.size, xOffset, shownCount).coerceIn(0, frames.size - 1)]
                    // The larger ratio makes the image cover both sides; a 540x1170 image on
                    // 1080x2400 scales by about 2.051 to about 1108x2400 and shifts about 14 px
                    // left.
                    val scale = max(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
                    matrix.reset()
                    matrix.setScale(scale, scale)
                    matrix.postTranslate((width - bitmap.width * scale) / 2f, (height - bitmap.height * scale) / 2f)
                    canvas.drawBitmap(bitmap, matrix, paint)
                }
                drawOverlay(applicationContext, canvas, width, height)
            } finally {
                // Posting in finally keeps the surface from staying locked if drawing throws.
                holder.unlockCanvasAndPost(canvas)
            }
            // The early returns above skip this, so periodic repaints pause until another event
            // calls drawFrame.
            if (visible && refreshMillis > 0) handler.postDelayed(redraw, refreshMillis)
        }
    }
}
