/*
 * Extension helpers that scale Android bitmaps, fit-center them onto a fresh canvas, feather their
 * opaque edges with a blurred alpha channel, and cut them into rounded-rectangle, circle, badge or
 * heart shapes. The shape helpers share one path: crop the source to the target aspect, scale it,
 * then draw it onto a new ARGB_8888 output. Clipping comes either from a shader-filled shape or
 * from a mask bitmap. For a mask, the background is found by a flood fill from the border and
 * applied with DST_IN. Intermediate bitmaps are recycled only when they are distinct from both the
 * source and the bitmap still in use.
 */
package com.prirovio.fundesktopcomponent.util

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import kotlin.collections.ArrayDeque
import kotlin.math.abs
import kotlin.math.min

/**
 * 按比例缩放 Bitmap
 */
fun Bitmap.scaleCompress(
    scale: Float = 0.4f,
): Bitmap {
    val matrix = Matrix().apply {
        setScale(scale, scale)
    }
    // The output size is the source bounds after the matrix, so a 1000×500 source at the default
    // 0.4 becomes 400×200, with filtered sampling.
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}

/**
 * 新建 canvasWidth×canvasHeight 的透明画布，并按 fit-center 规则把 Bitmap 等比绘制到 [dest] 区域中央。
 */
fun Bitmap.composeFitCenterOnCanvas(
    canvasWidth: Int,
    canvasHeight: Int,
    dest: RectF
): Bitmap {
    // Sizes are clamped to at least 1 because createBitmap rejects zero or negative dimensions.
    val out = Bitmap.createBitmap(
        canvasWidth.coerceAtLeast(1),
        canvasHeight.coerceAtLeast(1),
        Bitmap.Config.ARGB_8888
    )
    // DENSITY_NONE keeps the canvas from being rescaled by screen density when it is drawn later.
    out.density = Bitmap.DENSITY_NONE
    // A degenerate source or destination returns the blank transparent canvas instead of dividing
    // by zero below.
    if (width <= 0 || height <= 0 || dest.width() <= 0f || dest.height() <= 0f) return out
    // The smaller ratio makes the image fit inside dest. For example, a 200×100 source into a
    // 100×100 dest gives scale 0.5, a 100×50 draw and a top offset of 25.
    val scale = min(dest.width() / width, dest.height() / height)
    val scaledW = width * scale
    val scaledH = height * scale
    val left = dest.left + (dest.width() - scaledW) / 2f
    val top = dest.top + (dest.height() - scaledH) / 2f
    val canvas = android.graphics.Canvas(out)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    canvas.drawBitmap(this, null, RectF(left, top, left + scaledW, top + scaledH), paint)
    return out
}

/**
 * 对不透明像素做 alpha 箱式模糊后 [min] 收边，实现亚像素级羽化（边缘半透明）。
 * [radiusPx] 建议取 1～4；过大时背景可能更透。
 */
fun Bitmap.softenOpaqueEdges(radiusPx: Int = 2): Bitmap {
    val w = width
    val h = height
    // The radius is at least 1. A bitmap no larger than 2r on either side is returned as the same
    // instance, untouched.
    val r = radiusPx.coerceAtLeast(1)
    if (w <= r * 2 || h <= r * 2) {
        return this
    }
    // A mutable ARGB_8888 bitmap is edited in place, so the caller's bitmap changes. Otherwise a
    // mutable copy is used, and if copying fails the original comes back.
    val work = if (isMutable && config == Bitmap.Config.ARGB_8888) {
        this
    } else {
        copy(Bitmap.Config.ARGB_8888, true) ?: return this
    }
    work.setHasAlpha(true)
    val n = w * h
    val pixels = IntArray(n)
    work.getPixels(pixels, 0, w, 0, 0, w, h)
    val alpha = IntArray(n) { pixels[it] ushr 24 and 0xFF }
    val blurred = boxBlurAlpha(alpha, w, h, r)
    for (i in 0 until n) {
        // Taking the minimum never raises alpha: transparent pixels stay transparent and only
        // opaque pixels near transparency drop. With r=1 in a row of alpha 0,255,255 inside a
        // uniform column, the middle pixel becomes (0+255+255)/3 = 170.
        val keep = min(alpha[i], blurred[i])
        // The colour channels are kept and only the alpha byte is replaced.
        pixels[i] = (keep shl 24) or (pixels[i] and 0x00FFFFFF)
    }
    work.setPixels(pixels, 0, w, 0, 0, w, h)
    return work
}

/**
 * This is a separable box blur: a horizontal pass into tmp, then a vertical pass into out, each
 * averaging k = 2r+1 samples with integer division. The cost is w·h·k per pass.
 */
private fun boxBlurAlpha(src: IntArray, w: Int, h: Int, radius: Int): IntArray {
    val k = 2 * radius + 1
    val n = w * h
    val tmp = IntArray(n)
    val out = IntArray(n)
    for (y in 0 until h) {
        val row = y * w
        for (x in 0 until w) {
            var s = 0
            for (dx in -radius..radius) {
                // Clamping repeats the edge pixel, so a fully opaque border column stays at 255
                // instead of fading toward the image edge.
                val nx = (x + dx).coerceIn(0, w - 1)
                s += src[row + nx]
            }
            tmp[row + x] = s / k
        }
    }
    for (x in 0 until w) {
        for (y in 0 until h) {
            var s = 0
            for (dy in -radius..radius) {
                val ny = (y + dy).coerceIn(0, h - 1)
                s += tmp[ny * w + x]
            }
            out[y * w + x] = s / k
        }
    }
    return out
}

/**
 * 将 Bitmap 裁剪为圆角矩形
 * @param targetWidth 目标宽度
 * @param targetHeight 目标高度
 * @param radiusScaled 未使用，圆角固定为 8dp
 * @return 裁剪后的 Bitmap
 */
fun Bitmap.createRoundedBitmap(
    targetWidth: Int,
    targetHeight: Int,
    radiusScaled: Float = 0.1f
): Bitmap {
    // The image is scaled straight to the target size, so a source with a different aspect ratio
    // is stretched.
    val scaledBitmap = Bitmap.createScaledBitmap(this, targetWidth, targetHeight, true)

    val radius = 8f.dp2px() //圆角使用 dp 而不是像素
    // The shader and the output share an origin and a size, so the round rect is filled with the
    // scaled image at the same coordinates. Pixels outside the rect stay transparent.
    val paint = Paint().apply {
        isAntiAlias = true
        shader = android.graphics.BitmapShader(
            scaledBitmap,
            android.graphics.Shader.TileMode.CLAMP,
            android.graphics.Shader.TileMode.CLAMP
        )
    }

    val output = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
    val canvas = android.graphics.Canvas(output)
    canvas.drawRoundRect(
        RectF(0f, 0f, targetWidth.toFloat(), targetHeight.toFloat()),
        radius,
        radius,
        paint
    )
    return output
}

/**
 * 将 Bitmap 裁剪为圆形
 * @param targetSize 目标尺寸（正方形）
 * @return 裁剪后的 Bitmap
 */
fun Bitmap.createCircleBitmap(targetSize: Int): Bitmap {
    val scaledBitmap = Bitmap.createScaledBitmap(this, targetSize, targetSize, true)

    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        shader = android.graphics.BitmapShader(
            scaledBitmap,
            android.graphics.Shader.TileMode.CLAMP,
            android.graphics.Shader.TileMode.CLAMP
        )
    }

    val output = Bitmap.createBitmap(targetSize, targetSize, Bitmap.Config.ARGB_8888)
    val canvas = android.graphics.Canvas(output)
    // The circle is inscribed in the square output, with a diameter of targetSize.
    val radius = targetSize / 2f
    canvas.drawCircle(radius, radius, radius, paint)
    return output
}

/**
 * 将 Bitmap 按指定宽高居中裁剪，再用 [squareMask] 或圆角矩形裁出形状
 * @param targetWidth 目标宽度
 * @param targetHeight 目标高度
 * @param squareMask 形状蒙版，为空时使用圆角矩形
 * @return 裁剪后的 Bitmap
 */
fun Bitmap.createSquareBadgeBitmap(
    targetWidth: Int,
    targetHeight: Int,
    squareMask: Bitmap? = null
): Bitmap {
    val safeW = targetWidth.coerceAtLeast(1)
    val safeH = targetHeight.coerceAtLeast(1)
    // Cropping to the target aspect first lets the following scale keep proportions undistorted.
    val cropped = centerCropToAspect(safeW, safeH)
    val scaledBitmap = Bitmap.createScaledBitmap(cropped, safeW, safeH, true)
    // The identity checks avoid recycling the source or the bitmap that scaling returned.
    if (cropped !== this && cropped !== scaledBitmap) cropped.recycle()

    val output = Bitmap.createBitmap(safeW, safeH, Bitmap.Config.ARGB_8888)
    val canvas = android.graphics.Canvas(output)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    if (squareMask != null) {
        // The photo is drawn first. DST_IN then keeps it only where the mask is opaque (white) and
        // clears it where the mask is transparent.
        canvas.drawBitmap(scaledBitmap, 0f, 0f, paint)

        // The badge mask is stretched to the output size, not fit-centered as the heart mask is.
        val scaledMask = Bitmap.createScaledBitmap(squareMask, safeW, safeH, true)
        val maskAlphaBitmap = scaledMask.toAlphaMaskByFloodFillBackground()
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        canvas.drawBitmap(maskAlphaBitmap, 0f, 0f, paint)
        paint.xfermode = null
        if (scaledMask !== squareMask) {
            scaledMask.recycle()
        }
        maskAlphaBitmap.recycle()
    } else {
        paint.shader = android.graphics.BitmapShader(
            scaledBitmap,
            android.graphics.Shader.TileMode.CLAMP,
            android.graphics.Shader.TileMode.CLAMP
        )
        // The corner radius is 12% of the shorter side, so 200×100 gives 12 px.
        val radius = kotlin.math.min(safeW, safeH) * 0.12f
        canvas.drawRoundRect(
            RectF(0f, 0f, safeW.toFloat(), safeH.toFloat()),
            radius,
            radius,
            paint
        )
    }
    return output
}

private fun Bitmap.centerCropToAspect(targetWidth: Int, targetHeight: Int): Bitmap {
    if (width <= 0 || height <= 0 || targetWidth <= 0 || targetHeight <= 0) return this
    val targetRatio = targetWidth.toFloat() / targetHeight.toFloat()
    val srcRatio = width.toFloat() / height.toFloat()
    // A source whose ratio is within 0.001 of the target is returned uncropped as the same
    // instance.
    if (abs(srcRatio - targetRatio) < 0.001f) return this

    return if (srcRatio > targetRatio) {
        // A wider source is trimmed horizontally. For example, 400×200 to 1:1 gives cropWidth 200
        // and x = 100.
        val cropWidth = (height * targetRatio).toInt().coerceAtLeast(1)
        val x = (width - cropWidth) / 2
        Bitmap.createBitmap(this, x, 0, cropWidth, height)
    } else {
        // A taller source is trimmed vertically, centered, with the full width kept.
        val cropHeight = (width / targetRatio).toInt().coerceAtLeast(1)
        val y = (height - cropHeight) / 2
        Bitmap.createBitmap(this, 0, y, width, cropHeight)
    }
}

/**
 * 将 Bitmap 裁剪为爱心
 * @param targetSize 目标尺寸（正方形）
 * @param heartMask 爱心蒙版，为空时使用贝塞尔曲线绘制的爱心
 * @return 裁剪后的 Bitmap
 */
fun Bitmap.createHeartBitmap(
    targetSize: Int,
    heartMask: Bitmap? = null
): Bitmap {
    // The source is made square first, so the heart is never stretched.
    val cropped = centerCropToSquare()
    val scaledBitmap = Bitmap.createScaledBitmap(cropped, targetSize, targetSize, true)
    if (cropped !== this && cropped !== scaledBitmap) cropped.recycle()

    val output = Bitmap.createBitmap(targetSize, targetSize, Bitmap.Config.ARGB_8888)
    val canvas = android.graphics.Canvas(output)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    if (heartMask != null) {
        canvas.drawBitmap(scaledBitmap, 0f, 0f, paint)

        // The mask keeps its own aspect and is letterboxed with transparency. Those transparent
        // bands have alpha below 16, so the flood fill treats them as background.
        val scaledMask = heartMask.fitCenterIntoSquare(targetSize)
        val maskAlphaBitmap = scaledMask.toAlphaMaskByFloodFillBackground()
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        canvas.drawBitmap(maskAlphaBitmap, 0f, 0f, paint)
        paint.xfermode = null
        // fitCenterIntoSquare always allocates a new bitmap, so recycling it here is
        // unconditional.
        scaledMask.recycle()
        maskAlphaBitmap.recycle()
    } else {
        paint.shader = android.graphics.BitmapShader(
            scaledBitmap,
            android.graphics.Shader.TileMode.CLAMP,
            android.graphics.Shader.TileMode.CLAMP
        )
        val path = createHeartPath(targetSize.toFloat())
        canvas.drawPath(path, paint)
    }
    return output
}

/**
 * The bitmap is uniformly scaled and centered in a transparent square. For example, 200×100 into
 * 100 gives scale 0.5, a 100×50 image and dy = 25.
 */
private fun Bitmap.fitCenterIntoSquare(targetSize: Int): Bitmap {
    val output = Bitmap.createBitmap(targetSize, targetSize, Bitmap.Config.ARGB_8888)
    if (width <= 0 || height <= 0 || targetSize <= 0) return output

    val scale = min(targetSize / width.toFloat(), targetSize / height.toFloat())
    val dx = (targetSize - width * scale) / 2f
    val dy = (targetSize - height * scale) / 2f
    val matrix = Matrix().apply {
        setScale(scale, scale)
        postTranslate(dx, dy)
    }
    val canvas = android.graphics.Canvas(output)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    canvas.drawBitmap(this, matrix, paint)
    return output
}

private fun Bitmap.centerCropToSquare(): Bitmap {
    val size = min(width, height)
    // An empty bitmap, or one that is already square, is returned as is.
    if (size <= 0 || (width == size && height == size)) return this
    val x = (width - size) / 2
    val y = (height - size) / 2
    return Bitmap.createBitmap(this, x, y, size, size)
}

/**
 * A breadth-first flood fill with 4-neighbours marks background pixels connected to the border.
 * Those become transparent, and everything else turns opaque white, including dark areas enclosed
 * by the shape. visited is set when a pixel is enqueued, so each pixel enters the queue at most
 * once.
 */
private fun Bitmap.toAlphaMaskByFloodFillBackground(threshold: Int = 24): Bitmap {
    val w = width
    val h = height
    val pixels = IntArray(w * h)
    getPixels(pixels, 0, w, 0, 0, w, h)

    val visited = BooleanArray(w * h)
    val queue = ArrayDeque<Int>()

    fun tryEnqueue(x: Int, y: Int) {
        if (x !in 0 until w || y !in 0 until h) return
        val idx = y * w + x
        if (visited[idx] || !isBackground(threshold, pixels[idx])) return
        visited[idx] = true
        queue.addLast(idx)
    }

    // The fill is seeded from all four edges. Corners are attempted twice, but visited drops the
    // duplicates.
    for (x in 0 until w) {
        tryEnqueue(x, 0)
        tryEnqueue(x, h - 1)
    }
    for (y in 0 until h) {
        tryEnqueue(0, y)
        tryEnqueue(w - 1, y)
    }

    while (queue.isNotEmpty()) {
        val idx = queue.removeFirst()
        val x = idx % w
        val y = idx / w
        tryEnqueue(x - 1, y)
        tryEnqueue(x + 1, y)
        tryEnqueue(x, y - 1)
        tryEnqueue(x, y + 1)
    }

    // The shape is the complement of the border-connected background, so an unreached dark
    // interior stays part of the mask.
    val maskPixels = IntArray(w * h) { i ->
        if (visited[i]) Color.TRANSPARENT else Color.WHITE
    }

    val maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    maskBitmap.setHasAlpha(true)
    maskBitmap.setPixels(maskPixels, 0, w, 0, 0, w, h)
    return maskBitmap
}

/**
 * A pixel counts as background when it is nearly transparent (alpha below 16) or near black,
 * meaning every channel is at or below threshold. For example, 0xFF101010 has 16 per channel,
 * which is at most 24, so it is background.
 */
private fun isBackground(threshold: Int, pixel: Int): Boolean {
    val alpha = pixel ushr 24 and 0xFF
    if (alpha < 16) return true
    val r = (pixel shr 16) and 0xFF
    val g = (pixel shr 8) and 0xFF
    val b = pixel and 0xFF
    return r <= threshold && g <= threshold && b <= threshold
}

/**
 * 创建爱心路径
 * @param size 目标尺寸
 * @return 爱心路径
 */
private fun createHeartPath(size: Float): Path {
    // Two cubic segments run from the top notch at (0.5, 0.28) down to the tip at (0.5, 0.95) and
    // back. Their control x-values mirror about 0.5 (0.10↔0.90, −0.15↔1.15), so the heart is
    // symmetric. With size 100, the notch is at (50, 28) and the tip at (50, 95).
    val path = Path()
    val w = size
    val h = size

    // 贝塞尔曲线绘制爱心
    // 爱心的两个圆弧 + 底部尖角
    path.moveTo(w * 0.5f, h * 0.28f) // 顶部中点

    // 左侧圆弧
    path.cubicTo(
        w * 0.10f, h * -0.05f,  // 控制点1
        w * -0.15f, h * 0.35f,  // 控制点2
        w * 0.5f, h * 0.95f     // 终点（底部尖角）
    )

    // 右侧圆弧
    path.cubicTo(
        w * 1.15f, h * 0.35f,   // 控制点1
        w * 0.90f, h * -0.05f,  // 控制点2
        w * 0.5f, h * 0.28f     // 回到顶部
    )

    path.close()
    return path
}
