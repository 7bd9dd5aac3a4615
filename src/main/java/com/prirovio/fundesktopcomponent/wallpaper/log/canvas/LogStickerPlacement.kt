/*
 * Picks a center and width for a new sticker on a fixed-size canvas, in coordinates normalized to
 * 0..1 on each axis, so that it stays clear of stickers already placed. place grows each existing
 * sticker's rotated bounding box by a gap and works out the largest and smallest widths for the
 * new aspect. largestFit then binary-searches the widest size that fits without overlap. If none
 * fits, the least-overlapping spot at the smallest width is used, and the canvas center is the
 * last fallback. bestSpot scores grid points and points derived from each occupied box, ranking
 * them by overlap, then clearance, then closeness to center.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.canvas

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

internal object LogStickerPlacement {
    /**
     * Canvas size in the same units as GAP_DP; multiplying normalized values by these makes areas
     * and distances comparable across both axes.
     */
    private const val CANVAS_W = 228f
    private const val CANVAS_H = 470f
    private const val GAP_DP = 10f
    private const val GRID = 0.03f
    /**
     * Width-to-height ratio used whenever a supplied aspect is non-finite or not positive.
     */
    const val DEFAULT_ASPECT = 0.72f
    /**
     * MAX_NH and MIN_NH are target heights as fractions of canvas height; MAX_NW caps width as a
     * fraction of canvas width.
     */
    private const val MAX_NH = 0.86f
    private const val MAX_NW = 0.92f
    private const val MIN_NH = 0.22f

    /**
     * nx and ny are the normalized center, nw is width as a fraction of canvas width, and aspect
     * is width over height.
     */
    data class Occupied(
        val nx: Float, val ny: Float, val nw: Float, val rotationDegrees: Float, val aspect: Float,
    )

    data class Placement(val nx: Float, val ny: Float, val nw: Float)

    /**
     * Places a new sticker clear of the others: largest size first, shrinking before any overlap is allowed.
     * Returns null when nothing is placed yet.
     */
    fun place(existing: List<Occupied>, newAspect: Float): Placement? {
        if (existing.isEmpty()) return null
        val aspect = newAspect.takeIf { it.isFinite() && it > 0f } ?: DEFAULT_ASPECT
        /**
         * The same 10-unit gap becomes about 0.044 horizontally and 0.021 vertically in normalized
         * terms.
         */
        val occupiedBounds = existing.map { bounds(it).inflate(GAP_DP / CANVAS_W, GAP_DP / CANVAS_H) }
        val largest = nwFor(aspect, MAX_NH, MAX_NW)
        /**
         * For aspect 0.72, largest caps at 0.92 and smallest is 0.22*0.72*470/228 ≈ 0.327, so the
         * search range is never inverted.
         */
        val smallest = nwFor(aspect, MIN_NH, MAX_NW).coerceAtMost(largest)
        return largestFit(occupiedBounds, aspect, smallest, largest)
            ?: bestSpot(occupiedBounds, aspect, smallest, allowOverlap = true)
                ?.let { Placement(it.nx, it.ny, smallest) }
            ?: Placement(0.5f, 0.5f, smallest)
    }

    private fun largestFit(
        occupied: List<Bounds>,
        aspect: Float,
        smallest: Float,
        largest: Float,
    ): Placement? {
        // Trying the full size first skips the search in the common roomy case.
        bestSpot(occupied, aspect, largest, allowOverlap = false)?.let {
            return Placement(it.nx, it.ny, largest)
        }
        var lo = smallest
        var hi = largest
        // If even the smallest width cannot avoid overlap, null sends place to its overlap-allowed
        // fallback.
        var best = bestSpot(occupied, aspect, lo, allowOverlap = false) ?: return null
        // lo always holds a width known to fit and hi one that may not; the search assumes fitting
        // gets harder as width grows and stops within 0.01.
        while (hi - lo > 0.01f) {
            val mid = (lo + hi) / 2f
            val spot = bestSpot(occupied, aspect, mid, allowOverlap = false)
            if (spot != null) {
                lo = mid
                best = spot
            } else {
                hi = mid
            }
        }
        return Placement(best.nx, best.ny, lo)
    }

    internal fun bounds(item: Occupied): Bounds = bounds(item.nx, item.ny, item.nw, item.rotationDegrees, item.aspect)

    internal fun bounds(placement: Placement, aspect: Float): Bounds =
        bounds(placement.nx, placement.ny, placement.nw, 0f, aspect)

    private fun bounds(nx: Float, ny: Float, nw: Float, rotationDegrees: Float, aspect: Float): Bounds {
        val safeAspect = aspect.takeIf { it.isFinite() && it > 0f } ?: DEFAULT_ASPECT
        val rawHw = nw / 2f
        // Half height in normalized units: the height in canvas units, nw*W/aspect, divided by H.
        // For nw 0.5 and aspect 0.72 this gives about 0.168.
        val rawHh = (CANVAS_W / CANVAS_H) * nw / safeAspect / 2f
        val radians = Math.toRadians(rotationDegrees.toDouble())
        val cosT = abs(cos(radians)).toFloat()
        val sinT = abs(sin(radians)).toFloat()
        // Axis-aligned half extents of the rotated rectangle; the absolute cosine and sine make
        // any angle or sign work.
        val halfW = cosT * rawHw + sinT * rawHh
        val halfH = sinT * rawHw + cosT * rawHh
        return Bounds(nx - halfW, ny - halfH, nx + halfW, ny + halfH)
    }

    /**
     * Returns the width fraction whose height equals nhWanted, clamped so the width never exceeds
     * capNw.
     */
    private fun nwFor(aspect: Float, nhWanted: Float, capNw: Float): Float {
        val a = aspect.coerceIn(0.05f, 20f)
        var h = nhWanted.coerceIn(0.05f, 1f)
        var nw = h * a * (CANVAS_H / CANVAS_W)
        if (nw > capNw) {
            h = (CANVAS_W / CANVAS_H) * capNw / a
            nw = capNw
        }
        if (h > 1f) nw = a * 1f * (CANVAS_H / CANVAS_W)
        if (nw > 1f) nw = 1f
        return nw.coerceIn(0.05f, 1f)
    }

    private fun bestSpot(
        occupied: List<Bounds>,
        aspect: Float,
        nw: Float,
        allowOverlap: Boolean,
    ): Spot? {
        // Built at the center only to learn the unrotated size for this width.
        val item = bounds(0.5f, 0.5f, nw, 0f, aspect)
        val itemW = item.width / 2f
        val itemH = item.height / 2f
        // Too wide or tall to fit inside the canvas on some axis, so no center is valid.
        if (itemW > 0.5f || itemH > 0.5f) return null

        var best: Spot? = null
        // Center ranges that keep the whole item inside the canvas.
        val minX = itemW
        val maxX = 1f - itemW
        val minY = itemH
        val maxY = 1f - itemH
        val xs = samples(minX, maxX)
        val ys = samples(minY, maxY)
        for (y in ys) for (x in xs) best = consider(best, x, y, itemW, itemH, occupied, allowOverlap)
        // Besides the grid, each box yields its mirror position across the canvas center and the
        // four spots flush against its sides, all clamped into range.
        for (o in occupied) {
            val cx = ((o.left + o.right) / 2f).coerceIn(minX, maxX)
            val cy = ((o.top + o.bottom) / 2f).coerceIn(minY, maxY)
            val cx2 = (1f - (o.left + o.right) / 2f).coerceIn(minX, maxX)
            val cy2 = (1f - (o.top + o.bottom) / 2f).coerceIn(minY, maxY)
            val left = (o.left - itemW).coerceIn(minX, maxX)
            val right = (o.right + itemW).coerceIn(minX, maxX)
            val top = (o.top - itemH).coerceIn(minY, maxY)
            val bottom = (o.bottom + itemH).coerceIn(minY, maxY)
            best = consider(best, cx2, cy, itemW, itemH, occupied, allowOverlap)
            best = consider(best, cx, cy2, itemW, itemH, occupied, allowOverlap)
            best = consider(best, left, cy, itemW, itemH, occupied, allowOverlap)
            best = consider(best, right, cy, itemW, itemH, occupied, allowOverlap)
            best = consider(best, cx, top, itemW, itemH, occupied, allowOverlap)
            best = consider(best, cx, bottom, itemW, itemH, occupied, allowOverlap)
        }
        return best
    }

    private fun consider(
        best: Spot?,
        x: Float,
        y: Float,
        halfW: Float,
        halfH: Float,
        occupied: List<Bounds>,
        allowOverlap: Boolean,
    ): Spot? {
        val candidate = Bounds(x - halfW, y - halfH, x + halfW, y + halfH)
        // Summed overlap area in squared canvas units; a candidate covering two boxes pays for
        // both.
        val overlap = occupied.sumOf { overlapArea(candidate, it).toDouble() }.toFloat()
        // Edge contact has zero area and is accepted, which still leaves the gap built into the
        // inflated boxes.
        if (!allowOverlap && overlap > 0f) return best
        val clearance =
            if (occupied.isEmpty()) Float.MAX_VALUE else occupied.minOf { separation(candidate, it) }
        val spot = Spot(x, y, overlap, clearance)
        return if (best == null || better(spot, best)) spot else best
    }

    private fun better(candidate: Spot, best: Spot): Boolean {
        // Overlap differences under one square unit and clearance differences under half a unit
        // count as ties, so distance to the canvas center decides.
        if (candidate.overlap + 1f < best.overlap) return true
        if (best.overlap + 1f < candidate.overlap) return false
        if (candidate.clearance > best.clearance + 0.5f) return true
        if (best.clearance > candidate.clearance + 0.5f) return false
        val candidateDistance = hypot((candidate.nx - 0.5f).toDouble(), (candidate.ny - 0.5f).toDouble()).toFloat()
        val bestDistance = hypot((best.nx - 0.5f).toDouble(), (best.ny - 0.5f).toDouble()).toFloat()
        return candidateDistance < bestDistance
    }

    /**
     * Steps from min by GRID and always ends on max exactly, so min 0.2 and max 0.26 give roughly
     * 0.2, 0.23, 0.26, and equal bounds give just max.
     */
    private fun samples(min: Float, max: Float): List<Float> {
        if (max < min) return emptyList()
        val out = mutableListOf<Float>()
        var v = min
        while (v < max - 0.0001f) {
            out += v
            v += GRID
        }
        out += max
        return out
    }

    private fun overlapArea(a: Bounds, b: Bounds): Float {
        val ow = min(a.right, b.right) - max(a.left, b.left)
        val oh = min(a.bottom, b.bottom) - max(a.top, b.top)
        if (ow <= 0f || oh <= 0f) return 0f
        return ow * CANVAS_W * oh * CANVAS_H
    }

    /**
     * Returns the gap distance in canvas units when the boxes are apart, and minus the overlap
     * extents' hypotenuse when they touch or overlap.
     */
    private fun separation(a: Bounds, b: Bounds): Float {
        val gapX = when {
            a.right < b.left -> b.left - a.right
            b.right < a.left -> a.left - b.right
            else -> 0f
        }
        val gapY = when {
            a.bottom < b.top -> b.top - a.bottom
            b.bottom < a.top -> a.top - b.bottom
            else -> 0f
        }
        if (gapX == 0f && gapY == 0f) {
            val penX = (min(a.right, b.right) - max(a.left, b.left)) * CANVAS_W
            val penY = (min(a.bottom, b.bottom) - max(a.top, b.top)) * CANVAS_H
            return -hypot(penX.toDouble(), penY.toDouble()).toFloat()
        }
        return hypot((gapX * CANVAS_W).toDouble(), (gapY * CANVAS_H).toDouble()).toFloat()
    }

    /**
     * overlap is summed area; clearance is the signed distance to the nearest box.
     */
    private data class Spot(val nx: Float, val ny: Float, val overlap: Float, val clearance: Float)

    /**
     * Normalized edges with y growing downward, so top is less than bottom.
     */
    data class Bounds(val left: Float, val top: Float, val right: Float, val bottom: Float) {
        val width: Float get() = right - left
        val height: Float get() = bottom - top
        fun inflate(dx: Float, dy: Float) = Bounds(left - dx, top - dy, right + dx, bottom + dy)
    }
}
