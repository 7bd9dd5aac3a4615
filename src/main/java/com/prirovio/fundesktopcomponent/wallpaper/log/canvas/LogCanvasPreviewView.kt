/*
 * Draws a log canvas inside its own bounds by the rules of LogCanvasWallpaperRenderer: the
 * background (solid, gradient or picture centre-cropped; "none" leaves the view transparent, so the
 * page behind shows), then the stickers in z order, each placed by its normalized centre, width,
 * rotation and mirror flag, cut-out stickers with their stroke. A canvas with nothing to draw shows
 * its cover, centre-cropped. bind loads the images off the main thread and redraws when they are in;
 * a newer bind drops the results of an older one. Downloaded images are shared through a small cache.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.canvas

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.LruCache
import android.view.View
import com.prirovio.fundesktopcomponent.wallpaper.log.cutout.CutoutBackground
import com.prirovio.fundesktopcomponent.wallpaper.log.cutout.StickerStroke
import com.prirovio.fundesktopcomponent.wallpaper.store.WallpaperFileHelper
import java.io.File
import java.util.concurrent.Executors

class LogCanvasPreviewView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private class Loaded(
        val background: CutoutBackground,
        val backgroundBitmap: Bitmap?,
        val stickers: List<Pair<LogCanvasSticker, Bitmap>>,
        val cover: Bitmap?,
    )

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val matrix = Matrix()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var loaded: Loaded? = null
    private var generation = 0

    /** Shows [document]; [coverUrl] is drawn only when the document itself has nothing to draw. */
    fun bind(document: LogCanvasDocument, coverUrl: String) {
        val token = ++generation
        val appContext = context.applicationContext
        loader.execute {
            val result = load(appContext, document, coverUrl)
            mainHandler.post {
                if (token != generation) return@post
                loaded = result
                invalidate()
            }
        }
    }

    private fun load(context: Context, document: LogCanvasDocument, coverUrl: String): Loaded {
        val background = document.backgroundOrNone().toCutoutBackground()
        val stickers = document.stickersOrEmpty().sortedBy { it.z }.mapNotNull { sticker ->
            val raw = loadBitmap(context, sticker.imageUrl) ?: return@mapNotNull null
            sticker to if (sticker.cutoutImage) stroked(raw, sticker) else raw
        }
        val hasContent = stickers.isNotEmpty() || background != CutoutBackground.None
        val backgroundBitmap = (background as? CutoutBackground.Picture)?.let { loadBitmap(context, it.imageUrl) }
        val cover = if (hasContent) null else loadBitmap(context, document.coverUrl().ifBlank { coverUrl.trim() })
        return Loaded(background, backgroundBitmap, stickers, cover)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val content = loaded ?: return
        val frame = RectF(0f, 0f, width.toFloat(), height.toFloat())
        if (frame.isEmpty) return
        canvas.save()
        canvas.clipRect(frame)
        when (val bg = content.background) {
            CutoutBackground.None -> Unit
            is CutoutBackground.Solid -> canvas.drawColor(bg.color)
            is CutoutBackground.Gradient -> GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(bg.top, bg.bottom)
            ).apply { bounds = Rect(0, 0, width, height) }.draw(canvas)
            is CutoutBackground.Picture -> content.backgroundBitmap?.let { drawCenterCrop(canvas, it, frame) }
        }
        content.stickers.forEach { (sticker, bitmap) ->
            if (bitmap.isRecycled) return@forEach
            val scale = sticker.nw * frame.width() / bitmap.width.toFloat().coerceAtLeast(1f)
            matrix.reset()
            matrix.postTranslate(-bitmap.width / 2f, -bitmap.height / 2f)
            if (sticker.mirror) matrix.postScale(-1f, 1f)
            matrix.postScale(scale, scale)
            matrix.postRotate(sticker.rotation)
            matrix.postTranslate(sticker.nx * frame.width(), sticker.ny * frame.height())
            canvas.drawBitmap(bitmap, matrix, paint)
        }
        content.cover?.takeIf { !it.isRecycled }?.let { drawCenterCrop(canvas, it, frame) }
        canvas.restore()
    }

    private fun drawCenterCrop(canvas: Canvas, bitmap: Bitmap, frame: RectF) {
        if (bitmap.isRecycled || bitmap.width <= 0 || bitmap.height <= 0) return
        val scale = maxOf(frame.width() / bitmap.width, frame.height() / bitmap.height)
        val w = bitmap.width * scale
        val h = bitmap.height * scale
        val left = frame.centerX() - w / 2f
        val top = frame.centerY() - h / 2f
        canvas.drawBitmap(bitmap, null, RectF(left, top, left + w, top + h), paint)
    }

    companion object {
        private const val MAX_EDGE = 1280
        private val loader = Executors.newFixedThreadPool(2) { r -> Thread(r, "log-canvas-preview").apply { isDaemon = true } }
        private val cache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 16).toInt()) {
            override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
        }

        /**
         * The image at [url] (long edge at most 1280), from the cache or downloaded. The bitmap is
         * shared: callers must not recycle it.
         */
        internal fun loadBitmap(context: Context, url: String?): Bitmap? {
            val key = url?.trim().orEmpty()
            if (key.isEmpty()) return null
            synchronized(cache) { cache.get(key) }?.takeIf { !it.isRecycled }?.let { return it }
            val file = File(context.cacheDir, "log_wallpaper/preview_${System.nanoTime()}.img")
            try {
                if (!WallpaperFileHelper.downloadFile(context, key, file.absolutePath)) return null
                val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(file.absolutePath, bounds)
                if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
                var sample = 1
                while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_EDGE) sample *= 2
                val bitmap = BitmapFactory.decodeFile(
                    file.absolutePath,
                    BitmapFactory.Options().apply { inSampleSize = sample; inPreferredConfig = Bitmap.Config.ARGB_8888 }
                ) ?: return null
                synchronized(cache) { cache.put(key, bitmap) }
                return bitmap
            } finally {
                file.delete()
            }
        }

        /** [raw] outlined in the sticker's stroke, shared through the cache like the raw image. */
        internal fun stroked(raw: Bitmap, sticker: LogCanvasSticker): Bitmap {
            val stroke = sticker.cutoutStroke()
            val key = "${sticker.imageUrl.trim()}|${stroke.style}|${stroke.resolvedColor}"
            synchronized(cache) { cache.get(key) }?.takeIf { !it.isRecycled }?.let { return it }
            return StickerStroke.apply(raw, stroke).also { synchronized(cache) { cache.put(key, it) } }
        }
    }
}
