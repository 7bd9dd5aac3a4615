/*
 * Turns a transparent-background subject bitmap into a sticker: it enlarges the canvas with
 * padding, draws an outline that follows the subject's shape, then paints the subject over it.
 * apply sizes everything from the shorter side, gets an offset outline from contourPath, and
 * passes one Paint to a style helper that keeps changing it between draws. Each outline is built
 * from a size-capped alpha mask that is grown by a disk. Every boundary of the mask is walked
 * pixel by pixel, mapped to output coordinates and smoothed into a closed subpath. peel undoes the
 * padding by searching for the pad that padding would give back.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.cutout

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Applies a [CutoutStroke] to a subject's transparent-background bitmap: paints a stroke
 * per the chosen [StrokeStyle] around the subject's alpha contour, then re-draws the subject.
 *
 * Implementation: a downscaled alpha mask is dilated, its external contour traced
 * (Moore-neighbour), smoothed (Chaikin) and mapped back to full resolution.
 */
object StickerStroke {

    /**
     * Peels the transparent padding added by [apply] off an already-stroked sticker, returning the
     * cropped bitmap (as an ARGB_8888 copy when one can be made). Returns null if [source] is
     * recycled or doesn't look like an [apply] output.
     */
    fun peel(source: Bitmap): Bitmap? {
        if (source.isRecycled) return null
        // paddingOf recovers the pad from the output size alone; null means no unique pad fits, so
        // the bitmap is not treated as padded.
        val pad = paddingOf(source.width, source.height) ?: return null
        val w = source.width - pad * 2
        val h = source.height - pad * 2
        if (w <= 1 || h <= 1) return null
        val cropped = Bitmap.createBitmap(source, pad, pad, w, h)
        // If copy makes a new bitmap, the intermediate crop is recycled; if copy fails, the crop
        // itself is returned.
        return cropped.copy(Bitmap.Config.ARGB_8888, false)?.also {
            if (it != cropped) cropped.recycle()
        } ?: cropped
    }

    /**
     * Size of the bitmap [apply] produces for a source of [width] x [height].
     */
    fun paddedSize(width: Int, height: Int): Pair<Int, Int> {
        if (width <= 0 || height <= 0) return 1 to 1
        // Example: a 1000 x 800 source gets a pad of 70, so the output is 1140 x 940.
        val pad = padding(width, height)
        return (width + pad * 2) to (height + pad * 2)
    }

    fun apply(source: Bitmap, stroke: CutoutStroke): Bitmap {
        if (source.isRecycled) return source
        val color = stroke.resolvedColor
        val shortSide = min(source.width, source.height)
        // Both values scale with the shorter side and are clamped; an 800 px short side gives
        // strokeWidth 9 and radius 32.
        val strokeWidth = (shortSide * 0.012f).toInt().coerceIn(4, 16)
        val radius = (shortSide * 0.04f).toInt().coerceIn(14, 48)
        val padded = paddedSize(source.width, source.height)
        val outW = padded.first
        val outH = padded.second
        val pad = (outW - source.width) / 2
        val output = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        if (!stroke.isNone) {
            // The contour lies radius + strokeWidth source pixels out, and the paint is twice
            // strokeWidth wide, so the stroke covers radius to radius + 2 * strokeWidth: 32 to 50
            // px inside a 70 px pad.
            val contour = contourPath(source, pad, radius + strokeWidth)
            if (!contour.isEmpty) {
                val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    style = Paint.Style.STROKE
                    this.strokeWidth = strokeWidth * 2f
                    this.color = color
                    strokeCap = Paint.Cap.ROUND
                    strokeJoin = Paint.Join.ROUND
                    when (stroke.style) {
                        StrokeStyle.DASHED -> pathEffect = DashPathEffect(floatArrayOf(strokeWidth * 3.4f, strokeWidth * 5.2f), 0f)
                        // A near-zero dash with the round cap set above draws one dot as wide as
                        // the stroke every 4.6 * strokeWidth.
                        StrokeStyle.DOTTED -> pathEffect = DashPathEffect(floatArrayOf(0.01f, strokeWidth * 4.6f), 0f)
                        else -> Unit
                    }
                }
                // DOUBLE, SWEET and WEAVE trace their own outlines and modify this paint; other
                // styles draw the single contour as configured.
                when (stroke.style) {
                    StrokeStyle.DOUBLE -> drawDouble(canvas, source, pad, radius, strokeWidth, paint)
                    StrokeStyle.SWEET -> drawSweet(canvas, source, pad, radius, strokeWidth, contour, paint)
                    StrokeStyle.WEAVE -> drawWeave(canvas, source, pad, radius, strokeWidth, paint)
                    else -> canvas.drawPath(contour, paint)
                }
            } else {
                // With no contour, for example when no pixel passes the alpha threshold, the
                // outline is imitated by stamping tinted copies of the subject.
                drawSolid(canvas, source, pad, strokeWidth, color)
            }
        }

        // The subject is drawn last so it covers the inner part of the stroke.
        canvas.drawBitmap(source, pad.toFloat(), pad.toFloat(), null)
        return output
    }

    /**
     * Draws a thick line and a thin grey outer line with a gap between them; with strokeWidth 9
     * and radius 32, the first sits 28 px out and is 13.5 px wide, and the outer one sits 48 px
     * out and is 4.5 px wide.
     */
    private fun drawDouble(canvas: Canvas, source: Bitmap, pad: Int, radius: Int, strokeWidth: Int, basePaint: Paint) {
        val mainPath = contourPath(source, pad, radius - (strokeWidth * 0.45f).roundToInt())
        val outerPath = contourPath(source, pad, radius + (strokeWidth * 1.75f).roundToInt())
        basePaint.strokeWidth = strokeWidth * 1.5f
        canvas.drawPath(mainPath, basePaint)
        basePaint.strokeWidth = strokeWidth * 0.5f
        basePaint.color = DOUBLE_OUTER_COLOR
        canvas.drawPath(outerPath, basePaint)
    }

    /**
     * Paints pink dashes along the contour, then repaints the same dashes in the main colour,
     * clipped to inside a path 1.3 * strokeWidth beyond radius. This leaves a pink rim from about
     * radius + 1.3 * strokeWidth to radius + 2 * strokeWidth, and the same dash pattern keeps both
     * layers aligned.
     */
    private fun drawSweet(canvas: Canvas, source: Bitmap, pad: Int, radius: Int, strokeWidth: Int, contour: Path, basePaint: Paint) {
        val mainColor = basePaint.color
        basePaint.pathEffect = DashPathEffect(floatArrayOf(strokeWidth * 3.4f, strokeWidth * 4.2f), 0f)
        basePaint.color = SWEET_UNDER_COLOR
        canvas.drawPath(contour, basePaint)

        val outsidePath = contourPath(source, pad, radius + (strokeWidth * 1.3f).roundToInt())
        // Under EVEN_ODD, a subpath nested inside another counts as outside the clip.
        outsidePath.fillType = Path.FillType.EVEN_ODD
        basePaint.color = mainColor
        canvas.save()
        canvas.clipPath(outsidePath)
        canvas.drawPath(contour, basePaint)
        canvas.restore()
    }

    /**
     * Draws a three-band dashed ribbon: green across the full width, then the main colour over the
     * inner and outer bands, leaving green in the middle. Radii are in mask pixels, so the inset
     * and outset contours differ from the centre by exactly inset. For a 1000 x 800 source (scale
     * 0.28) with strokeWidth 9 and radius 32, this gives base 11, inset 2 and a paint about 26.9
     * px wide.
     */
    private fun drawWeave(canvas: Canvas, source: Bitmap, pad: Int, radius: Int, strokeWidth: Int, basePaint: Paint) {
        val mainColor = basePaint.color
        val maskScale = maskScale(source)
        val baseMaskRadius = ((radius + strokeWidth * 0.7f) * maskScale).roundToInt().coerceAtLeast(2)
        // The upper limit keeps the inset contour's dilation radius positive.
        val inset = (strokeWidth * 0.6f * maskScale).roundToInt().coerceIn(1, baseMaskRadius - 1)
        val centerPath = contourPathAt(source, pad, baseMaskRadius)
        val insetPath = contourPathAt(source, pad, baseMaskRadius - inset)
        val outsetPath = contourPathAt(source, pad, baseMaskRadius + inset)
        // Converts the band between inset and outset back to output pixels, then adds 0.7 *
        // strokeWidth on each side.
        basePaint.strokeWidth = inset * 2 / maskScale + (strokeWidth * 0.7f * 2f)
        basePaint.strokeCap = Paint.Cap.BUTT
        basePaint.pathEffect = DashPathEffect(floatArrayOf(strokeWidth * 4f, strokeWidth * 2.4f), 0f)
        basePaint.color = WEAVE_GREEN
        canvas.drawPath(centerPath, basePaint)

        basePaint.color = mainColor
        // EVEN_ODD keeps the inside of the inset contour; INVERSE_EVEN_ODD keeps the outside of
        // the outset contour.
        insetPath.fillType = Path.FillType.EVEN_ODD
        outsetPath.fillType = Path.FillType.INVERSE_EVEN_ODD
        canvas.drawClipped(centerPath, basePaint, insetPath)
        canvas.drawClipped(centerPath, basePaint, outsetPath)
    }

    /**
     * Successive clipPath calls intersect, so drawing happens only where all clips overlap;
     * restore removes them again.
     */
    private fun Canvas.drawClipped(path: Path, paint: Paint, vararg clips: Path) {
        save()
        clips.forEach { clipPath(it) }
        drawPath(path, paint)
        restore()
    }

    /**
     * Tries every pad from 32 to 120, capped below half the short side, and keeps the pad that
     * padding returns for the inner size. padding's values run from 32 to 108, and two matches
     * give null; 1140 x 940 matches only 70.
     */
    private fun paddingOf(outWidth: Int, outHeight: Int): Int? {
        val maxPadding = minOf(outWidth, outHeight) / 2 - 1
        if (maxPadding < 32) return null
        var found: Int? = null
        for (pad in 32..(maxPadding.coerceAtMost(120))) {
            val w = outWidth - 2 * pad
            val h = outHeight - 2 * pad
            if (w <= 1 || h <= 1) continue
            if (padding(w, h) == pad) {
                if (found != null) return null
                found = pad
            }
        }
        return found
    }

    /**
     * Uses apply's stroke width but a larger radius (6% clamped to 20..72, against 4% clamped to
     * 14..48), so the pad always exceeds apply's radius + 2 * strokeWidth; a short side of 800
     * gives 48 + 18 + 4 = 70.
     */
    private fun padding(width: Int, height: Int): Int {
        val shortSide = minOf(width, height)
        val strokeWidth = (shortSide * 0.012f).toInt().coerceIn(4, 16)
        val radius = (shortSide * 0.06f).toInt().coerceIn(20, 72)
        return radius + strokeWidth * 2 + 4
    }

    /**
     * SRC_IN recolours the subject while keeping its alpha; 20 copies spaced 18° apart on a circle
     * of radius strokeWidth form a ring around it.
     */
    private fun drawSolid(canvas: Canvas, source: Bitmap, pad: Int, strokeWidth: Int, color: Int) {
        val stampPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
        val stampCount = 20
        for (i in 0 until stampCount) {
            val angle = 2.0 * Math.PI * i / stampCount
            val dx = (strokeWidth * cos(angle)).toFloat()
            val dy = (strokeWidth * sin(angle)).toFloat()
            canvas.drawBitmap(source, pad + dx, pad + dy, stampPaint)
        }
    }

    /**
     * Caps the longer side and never upscales: 1000 x 800 becomes 280 x 224, while 200 x 150 stays
     * as it is.
     */
    private fun maskSize(source: Bitmap): Pair<Int, Int> {
        val maxSide = maxOf(source.width, source.height)
        val scale = min(1f, MASK_MAX_SIDE / maxSide.toFloat())
        val width = (source.width * scale).toInt().coerceAtLeast(1)
        val height = (source.height * scale).toInt().coerceAtLeast(1)
        return width to height
    }

    private fun maskScale(source: Bitmap): Float = maskSize(source).first / source.width.toFloat()

    private fun contourPath(source: Bitmap, pad: Int, maskRadius: Int): Path {
        // For example, 41 px at scale 0.28 becomes 11 mask pixels.
        return contourPathAt(source, pad, (maskRadius * maskScale(source)).roundToInt().coerceAtLeast(1))
    }

    private fun contourPathAt(source: Bitmap, pad: Int, maskRadius: Int): Path {
        val maskSize = maskSize(source)
        val mw = maskSize.first
        val mh = maskSize.second
        // Work on a downscaled copy of the alpha mask.
        val working = if (mw != source.width || mh != source.height) {
            Bitmap.createScaledBitmap(source, mw, mh, true)
        } else source
        val pixels = IntArray(mw * mh)
        working.getPixels(pixels, 0, mw, 0, 0, mw, mh)
        if (working != source) working.recycle()
        // Pixels with alpha at or below ALPHA_THRESHOLD do not shape the outline.
        val alpha = BooleanArray(mw * mh) { ((pixels[it] ushr 24) and 0xFF) > ALPHA_THRESHOLD }
        val dilated = dilate(alpha, mw, mh, maskRadius)
        // The dilated grid grows by maskRadius on every side.
        val dw = mw + maskRadius * 2
        val dh = mh + maskRadius * 2
        val visited = BooleanArray(dw * dh)
        val out = Path()
        val scaleX = source.width.toFloat() / mw
        val scaleY = source.height.toFloat() / mh
        // Start a trace at every unvisited foreground pixel that begins a horizontal run.
        for (y in 0 until dh) {
            for (x in 0 until dw) {
                val i = y * dw + x
                // Pixels reached by an earlier trace are skipped, so the same boundary is not
                // walked again from another run start.
                if (!dilated[i] || visited[i]) continue
                val isStart = x == 0 || !dilated[i - 1]
                if (!isStart) continue
                appendSmooth(out, trace(dilated, visited, dw, dh, x, y, scaleX, scaleY, pad, maskRadius))
            }
        }
        return out
    }

    /**
     * Stamps a disk around each foreground pixel into a grid grown by radius, so stamps stay in
     * bounds. Pixels whose four neighbours are all foreground mark only their own cell. Row
     * half-widths are floor(sqrt(r² - dy²)): for radius 2 they are 0, 1, 2, 1, 0.
     */
    private fun dilate(foreground: BooleanArray, width: Int, height: Int, radius: Int): BooleanArray {
        val processedWidth = width + radius * 2
        val processedHeight = height + radius * 2
        val result = BooleanArray(processedWidth * processedHeight)
        val radiusSq = radius * radius
        for (sy in 0 until height) {
            val row = sy * width
            for (sx in 0 until width) {
                val index = row + sx
                if (!foreground[index]) continue
                val interior = sx != 0 && sy != 0 &&
                    sx != width - 1 && sy != height - 1 &&
                    foreground[index - 1] && foreground[index + 1] &&
                    foreground[index - width] && foreground[index + width]
                val cx = sx + radius
                val cy = sy + radius
                if (interior) {
                    result[cy * processedWidth + cx] = true
                    continue
                }
                for (dy in -radius..radius) {
                    val half = sqrt((radiusSq - dy * dy).toFloat()).toInt()
                    val rowOffset = (cy + dy) * processedWidth
                    for (dx in (cx - half)..(cx + half)) result[rowOffset + dx] = true
                }
            }
        }
        return result
    }

    /**
     * Moore-neighbour trace: the directions run clockwise from east with y pointing down, and the
     * search starts one step past the direction back to the previous pixel. The trace stops on
     * returning to the start (which is not repeated), on an isolated pixel, or after width *
     * height steps.
     */
    private fun trace(
        foreground: BooleanArray,
        visited: BooleanArray,
        width: Int,
        height: Int,
        startX: Int,
        startY: Int,
        scaleX: Float,
        scaleY: Float,
        pad: Int,
        maskRadius: Int,
    ): List<PointF> {
        val dirX = intArrayOf(1, 1, 0, -1, -1, -1, 0, 1)
        val dirY = intArrayOf(0, 1, 1, 1, 0, -1, -1, -1)
        val points = ArrayList<PointF>()
        points.add(toCanvas(startX, startY, scaleX, scaleY, pad, maskRadius))
        var cx = startX
        var cy = startY
        // The run start's west neighbour is background or off the grid, so the first check is
        // north-west.
        var backtrack = 4 // entering from the west
        var steps = 0
        val maxSteps = width * height
        while (true) {
            visited[cy * width + cx] = true
            var advanced = -1
            for (i in 1..8) {
                val d = (backtrack + i) % 8
                val nx = cx + dirX[d]
                val ny = cy + dirY[d]
                if (nx < 0 || nx >= width || ny < 0 || ny >= height) continue
                if (foreground[ny * width + nx]) {
                    advanced = d
                    break
                }
            }
            if (advanced < 0) break
            cx += dirX[advanced]
            cy += dirY[advanced]
            backtrack = (advanced + 4) % 8
            steps++
            if (cx == startX && cy == startY) break
            points.add(toCanvas(cx, cy, scaleX, scaleY, pad, maskRadius))
            if (steps >= maxSteps) break
        }
        return points
    }

    /**
     * Removes the dilation offset, takes the pixel centre and scales it; mask pixel (maskRadius,
     * maskRadius) maps to (0.5 * scaleX + pad, 0.5 * scaleY + pad).
     */
    private fun toCanvas(x: Int, y: Int, scaleX: Float, scaleY: Float, pad: Int, maskRadius: Int): PointF {
        val centerX = (x - maskRadius + 0.5f) * scaleX + pad
        val centerY = (y - maskRadius + 0.5f) * scaleY + pad
        return PointF(centerX, centerY)
    }

    private fun appendSmooth(path: Path, points: List<PointF>) {
        // Traces of fewer than three points, such as a lone pixel, add nothing.
        if (points.size < 3) return
        // Decimate dense contours before the Chaikin smoothing below.
        val stride = (points.size / 120).coerceAtLeast(1)
        val decimated = ArrayList<PointF>(points.size / stride + 1)
        var i = 0
        while (i < points.size) {
            decimated.add(points[i])
            i += stride
        }
        if (decimated.size < 3) return
        var smooth: List<PointF> = decimated
        repeat(SMOOTH_PASSES) { smooth = chaikin(smooth) }
        val start = smooth[0]
        path.moveTo(start.x, start.y)
        for (idx in 1 until smooth.size) {
            val point = smooth[idx]
            path.lineTo(point.x, point.y)
        }
        path.close()
    }

    /**
     * Closed corner cutting: each edge, including last to first, becomes points at one quarter and
     * three quarters of its length, which doubles the count; (0,0) to (4,0) gives (1,0) and (3,0).
     */
    private fun chaikin(points: List<PointF>): List<PointF> {
        val out = ArrayList<PointF>(points.size * 2)
        for (idx in points.indices) {
            val a = points[idx]
            val b = points[(idx + 1) % points.size]
            out.add(PointF(a.x * 0.75f + b.x * 0.25f, a.y * 0.75f + b.y * 0.25f))
            out.add(PointF(a.x * 0.25f + b.x * 0.75f, a.y * 0.25f + b.y * 0.75f))
        }
        return out
    }

    private const val SMOOTH_PASSES = 2
    private const val ALPHA_THRESHOLD = 40
    /**
     * Bounds the mask's longer side, which limits the work done by dilation and tracing.
     */
    private const val MASK_MAX_SIDE = 280f
}
