/*
 * Renders a log canvas document (a background plus stickers ordered by z) into a PNG at the
 * 228×470 canvas ratio, sized from the device's portrait screen. The PNG goes to a temp file and
 * is then swapped into cover.img under files/log_wallpaper. write is the entry point: it renders
 * when the document has drawable content. If there is none, or rendering fails, it downloads an
 * exported cover or the detail cover instead. render collects every bitmap it creates in one list
 * and recycles them in finally, so any helper that decodes a bitmap for it must add that bitmap to
 * the list.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.canvas

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager

import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.wallpaper.log.cutout.CutoutBackground
import com.prirovio.fundesktopcomponent.wallpaper.log.cutout.StickerStroke
import com.prirovio.fundesktopcomponent.wallpaper.store.WallpaperFileHelper

import java.io.File
import java.io.FileOutputStream
import kotlin.math.ceil

object LogCanvasWallpaperRenderer {
    private const val DIR_NAME = "log_wallpaper"
    private const val FILE_NAME = "cover.img"

    // 日志画布按 228×470 的竖屏比例绘制成片。
    private const val CANVAS_WIDTH = 228f
    private const val CANVAS_HEIGHT = 470f
    // decode 时把位图长边约束在 4096 以内。
    private const val MAX_DECODE_EDGE = 4096
    /**
     * Long-edge cap for sticker downloads; backgrounds are capped at the frame's long edge
     * instead.
     */
    private const val STICKER_EDGE = 1280
    /**
     * Upper bound on the rendered frame's long edge, applied in frameSize while keeping the canvas
     * ratio.
     */
    private const val MAX_FRAME_EDGE = 4096
    /**
     * Screen size used whenever window metrics are missing, zero or throw.
     */
    private const val FALLBACK_SCREEN_WIDTH = 1080
    private const val FALLBACK_SCREEN_HEIGHT = 2400

    /**
     * Returns the target file on success and null otherwise. If render succeeds but replace fails,
     * it returns null without trying the download fallback.
     */
    fun write(context: Context, document: LogCanvasDocument, detailCoverUrl: String): File? {
        val dir = File(context.filesDir, DIR_NAME)
        // A directory that can't be created ends the call before any rendering or download.
        if (!dir.exists() && !dir.mkdirs()) return null
        val target = File(dir, FILE_NAME)
        val temp = File(dir, "$FILE_NAME.tmp")
        if (canDrawContent(document)) {
            if (render(context, document, temp)) return if (replace(temp, target)) target else null
            temp.delete()
        }
        // 回退：下载已导出的画布成片；为空时改用 detail 封面。
        val canvasCoverUrl = document.coverUrl().ifBlank { detailCoverUrl.trim() }
        if (canvasCoverUrl.isNotEmpty() && download(context, canvasCoverUrl, temp) && replace(temp, target)) return target
        temp.delete()
        return null
    }

    /**
     * Public decoder for the saved cover with a 4096 long-edge cap, using the same sampling loop
     * as decodeLimited.
     */
    fun decode(path: String): Bitmap? {
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, opts)
        // A non-positive size from the bounds-only pass means the file isn't a decodable image.
        if (opts.outWidth <= 0 || opts.outHeight <= 0) return null
        val longEdge = maxOf(opts.outWidth, opts.outHeight)
        var sample = 1
        while (longEdge / sample > MAX_DECODE_EDGE) sample *= 2
        return BitmapFactory.decodeFile(
            path,
            BitmapFactory.Options().apply { inSampleSize = sample; inPreferredConfig = Bitmap.Config.ARGB_8888 },
        )
    }

    /**
     * Content exists when there is at least one sticker or the background type is neither blank
     * nor "none".
     */
    private fun canDrawContent(document: LogCanvasDocument): Boolean {
        val bg = document.backgroundOrNone()
        return document.stickersOrEmpty().isNotEmpty() || (bg.type.isNotBlank() && bg.type != "none")
    }

    // 背景（Picture 用 centerCrop）+ 贴纸（中心定位，抠图贴纸加描边，带旋转与镜像）。
    @Suppress("LongMethod", "CyclomaticComplexMethod")
    private fun render(context: Context, document: LogCanvasDocument, target: File): Boolean {
        val (frameWidth, frameHeight) = frameSize(context)
        val output = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val frame = RectF(0f, 0f, frameWidth.toFloat(), frameHeight.toFloat())
        // Every decoded bitmap is added here so finally can recycle it on success, failure or
        // exception.
        val ownedBitmaps = mutableListOf<Bitmap>()
        try {
            drawBackground(context, canvas, frame, document, ownedBitmaps, maxOf(frameWidth, frameHeight))

            val matrix = Matrix()
            // Ascending z means higher z draws later, on top; sortedBy is stable, so equal z keeps
            // document order.
            document.stickersOrEmpty().sortedBy { it.z }.forEach { sticker ->
                val url = sticker.imageUrl.trim()
                // A sticker with a blank URL is skipped rather than failing the render.
                if (url.isEmpty()) return@forEach
                // One failed sticker download aborts the whole render with false, so write falls
                // back to the downloaded cover.
                var bitmap = downloadBitmap(context, url, STICKER_EDGE) ?: return false
                ownedBitmaps.add(bitmap)
                if (sticker.cutoutImage) {
                    val cutout = StickerStroke.apply(bitmap, sticker.cutoutStroke())
                    // StickerStroke.apply may return its input; only a new bitmap is added, so
                    // each bitmap appears in the list once.
                    if (cutout !== bitmap) ownedBitmaps.add(cutout)
                    bitmap = cutout
                }
                // One Matrix instance is reused for all stickers; stickerMatrix resets it each
                // time.
                val drawMatrix = stickerMatrix(sticker, bitmap, frame, matrix)
                canvas.drawBitmap(bitmap, drawMatrix, stickerPaint())
            }
            FileOutputStream(target).use { output.compress(Bitmap.CompressFormat.PNG, 100, it) }
            // Success is judged by a non-empty output file, not by the compress result.
            return target.exists() && target.length() > 0
        } catch (e: Exception) {
            return false
        } finally {
            ownedBitmaps.forEach {
                if (!it.isRecycled) it.recycle()
            }
            if (!output.isRecycled) output.recycle()
        }
    }

    private fun drawBackground(
        context: Context,
        canvas: Canvas,
        frame: RectF,
        document: LogCanvasDocument,
        ownedBitmaps: MutableList<Bitmap>,
        maxEdge: Int,
    ) {
        when (val background = document.backgroundOrNone().toCutoutBackground()) {
            CutoutBackground.None -> {
                // 自带的抠图背景图，按 centerCrop 铺满。
                val balloon = BitmapFactory.decodeResource(context.resources, R.mipmap.bg_log_cutout)
                if (balloon != null) {
                    ownedBitmaps.add(balloon)
                    drawCenterCrop(canvas, balloon, frame)
                } else {
                    // Fills a fixed opaque color when the bundled background can't be decoded.
                    canvas.drawColor(0xFFF8F0DA.toInt())
                }
            }
            is CutoutBackground.Solid -> canvas.drawColor(background.color)
            is CutoutBackground.Gradient -> GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(background.top, background.bottom),
            ).apply {
                // A GradientDrawable draws nothing without bounds, so they are set to the whole
                // frame.
                bounds = Rect(0, 0, frame.width().toInt(), frame.height().toInt())
            }.draw(canvas)
            is CutoutBackground.Picture -> {
                // 下载图片背景并按 centerCrop 铺满；失败时填充黑色。
                val bitmap = downloadBitmap(context, background.imageUrl, maxEdge)
                if (bitmap == null) {
                    canvas.drawColor(Color.BLACK)
                } else {
                    ownedBitmaps.add(bitmap)
                    drawCenterCrop(canvas, bitmap, frame)
                }
            }
        }
    }

    /**
     * nx and ny place the sticker's center as fractions of the frame, and nw sets its width.
     * Height follows the bitmap's aspect. Steps: center the bitmap on the origin, mirror
     * horizontally, scale, rotate around the center, then move it to its position. Example: frame
     * 1080 wide, nx 0.5, nw 0.25 and a bitmap 540 wide give a scale of 0.5 and center x 540.
     */
    private fun stickerMatrix(sticker: LogCanvasSticker, bitmap: Bitmap, frame: RectF, matrix: Matrix): Matrix {
        val centerX = frame.left + sticker.nx * frame.width()
        val centerY = frame.top + sticker.ny * frame.height()
        val width = sticker.nw * frame.width()
        // The coercion guards only the divisor, avoiding division by zero for an empty bitmap.
        val scale = width / bitmap.width.toFloat().coerceAtLeast(1f)
        return matrix.apply {
            reset()
            postTranslate(-bitmap.width / 2f, -bitmap.height / 2f)
            if (sticker.mirror) postScale(-1f, 1f)
            postScale(scale, scale)
            postRotate(sticker.rotation)
            postTranslate(centerX, centerY)
        }
    }

    /**
     * The larger ratio makes the bitmap cover the frame, cropping equally on both sides. Example:
     * frame 1080×2227 with a 1000×1000 bitmap gives scale 2.227 and a 2227 square whose left edge
     * is -573.5.
     */
    private fun drawCenterCrop(canvas: Canvas, bitmap: Bitmap, frame: RectF) {
        if (bitmap.width <= 0 || bitmap.height <= 0) return
        val scale = maxOf(frame.width() / bitmap.width, frame.height() / bitmap.height)
        val width = bitmap.width * scale
        val height = bitmap.height * scale
        val left = frame.centerX() - width / 2f
        val top = frame.centerY() - height / 2f
        canvas.drawBitmap(bitmap, null, RectF(left, top, left + width, top + height), stickerPaint())
    }

    /**
     * A new Paint is built per call, with smoothing for scaled and rotated bitmaps.
     */
    private fun stickerPaint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    private fun download(context: Context, url: String, target: File): Boolean {
        // The download helper gets a path whose parent directory has already been created.
        target.parentFile?.mkdirs()
        return WallpaperFileHelper.downloadFile(context, url, target.absolutePath)
    }

    // 下载到缓存临时文件后用有界采样解码，随后删除临时文件。
    private fun downloadBitmap(context: Context, url: String, maxEdge: Int): Bitmap? {
        if (url.isBlank()) return null
        // nanoTime gives each part download its own temp file name.
        val temporary = File(context.cacheDir, "$DIR_NAME/part_${System.nanoTime()}.img")
        if (!download(context, url, temporary)) {
            temporary.delete()
            return null
        }
        // The temp file is deleted whether or not decoding succeeded.
        return decodeLimited(temporary.absolutePath, maxEdge).also { temporary.delete() }
    }

    /**
     * Doubles the sample size until the long edge fits. Example: long edge 3000 with maxEdge 1280
     * tries 3000, then 1500, and stops at 750 with sample 4.
     */
    private fun decodeLimited(path: String, maxEdge: Int): Bitmap? {
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, opts)
        if (opts.outWidth <= 0 || opts.outHeight <= 0) return null
        val longEdge = maxOf(opts.outWidth, opts.outHeight)
        var sample = 1
        while (longEdge / sample > maxEdge) sample *= 2
        return BitmapFactory.decodeFile(
            path,
            BitmapFactory.Options().apply { inSampleSize = sample; inPreferredConfig = Bitmap.Config.ARGB_8888 },
        )
    }

    /**
     * Uses the larger of the two screen-to-canvas ratios, so the frame covers the screen at the
     * canvas ratio. Example: a 1080×2400 screen gives a scale of about 5.106 and a frame of about
     * 1165×2400.
     */
    private fun frameSize(context: Context): Pair<Int, Int> {
        val (portraitWidth, portraitHeight) = portraitScreenSize(context)
        val fitScale = maxOf(portraitWidth / CANVAS_WIDTH, portraitHeight / CANVAS_HEIGHT)
        var width = ceil(CANVAS_WIDTH * fitScale).toInt().coerceAtLeast(1)
        var height = ceil(CANVAS_HEIGHT * fitScale).toInt().coerceAtLeast(1)
        val longEdge = maxOf(width, height)
        // Shrinks both sides by the same factor so the long edge becomes 4096.
        if (longEdge > MAX_FRAME_EDGE) {
            val limit = MAX_FRAME_EDGE.toFloat() / longEdge
            width = (width * limit).toInt().coerceAtLeast(1)
            height = (height * limit).toInt().coerceAtLeast(1)
        }
        return width to height
    }

    @Suppress("DEPRECATION")
    private fun portraitScreenSize(context: Context): Pair<Int, Int> {
        return try {
            val wm = context.getSystemService(WindowManager::class.java)
                ?: return FALLBACK_SCREEN_WIDTH to FALLBACK_SCREEN_HEIGHT
            val width: Int
            val height: Int
            // API 30 and above read the maximum window bounds; older versions read the display's
            // real metrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val bounds = wm.maximumWindowMetrics.bounds
                width = bounds.width()
                height = bounds.height()
            } else {
                val metrics = DisplayMetrics()
                wm.defaultDisplay.getRealMetrics(metrics)
                width = metrics.widthPixels
                height = metrics.heightPixels
            }
            if (width > 0 && height > 0) minOf(width, height) to maxOf(width, height)
            else FALLBACK_SCREEN_WIDTH to FALLBACK_SCREEN_HEIGHT
        } catch (e: Exception) {
            FALLBACK_SCREEN_WIDTH to FALLBACK_SCREEN_HEIGHT
        }
    }

    /**
     * Swaps temp into target. It renames when it can and copies then deletes temp when the old
     * target can't be deleted or the rename fails. An empty or missing temp returns false at once,
     * and the result always depends on target ending up non-empty.
     */
    private fun replace(temp: File, target: File): Boolean {
        if (!temp.exists() || temp.length() <= 0) return false
        if (target.exists() && !target.delete()) {
            temp.copyTo(target, overwrite = true)
            temp.delete()
            return target.exists() && target.length() > 0
        }
        if (!temp.renameTo(target)) {
            temp.copyTo(target, overwrite = true)
            temp.delete()
        }
        return target.exists() && target.length() > 0
    }
}
