/*
 * Turns a 320×320 alpha probability map plus a content window into a sticker mask, then cuts the
 * matching pixels out of the source bitmap. refine runs fixed stages in order: clear everything
 * outside the window, threshold and close, flood-fill 4-connected components, pick a main
 * component, keep large or nearby ones, fill enclosed holes, dilate, reshape alpha with
 * smoothstep, blur, and take the bounding box. The labels and stack arrays are shared between the
 * component pass and fillHoles. cropSticker takes a refine result for the same canvas-to-source
 * mapping and samples its mask bilinearly for every output pixel.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.cutout

import android.graphics.Bitmap
import android.graphics.Rect
import kotlin.math.hypot

/**
 * 贴纸精炼 + 裁剪输出。
 *
 * 输入是 320×320 方形 canvas 的 alpha 概率，配合 [contentLeft] /
 * [contentTop] / [contentWidth] / [contentHeight] 这个内容区域。
 *
 * [refine] 做：
 *   1. 内容窗口裁剪
 *   2. 二值化 + 闭运算
 *   3. 连通域
 *   4. 主体选择：中心偏好 + alpha ≥ [SEED] 的真种子
 *   5. 保留图集：占主体 ≥ [KEEP_VS_MAIN] OR 面积 ≥ max(主体 × [ADJACENT_VS_MAIN], 内容区 × [ADJACENT_VS_FRAME]) 且相邻
 *   6. 洞填充：基于原始 alpha
 *   7. 形态学扩张 + per-pixel alpha（smoothstep 曲线）
 *   8. 3×3 平均模糊
 *   9. AABB
 */
internal object StickerComposer {
    /**
     * Side of the square canvas; every array here is row-major with MASK*MASK entries, indexed
     * y*MASK+x.
     */
    private const val MASK = 320

    private const val LOW = 0.12f
    private const val CLOSE_RADIUS = 2
    /**
     * A component counts for selection or keeping only if one of its pixels has raw alpha at or
     * above this; the same level decides which pixels count toward maskArea.
     */
    private const val SEED = 0.3f
    private const val KEEP_VS_MAIN = 0.25f
    /**
     * Example: for a full 320×320 window the main component needs at least 102400*0.002 = 204.8
     * pixels, so 204 pixels returns null.
     */
    private const val MIN_MAIN_FRAME_RATIO = 0.002f
    private const val ADJACENT_VS_MAIN = 0.03f
    /**
     * Combined in adjacentThr; with a 10000-pixel main in a full window it is max(300, 409.6) =
     * 409.6 pixels.
     */
    private const val ADJACENT_VS_FRAME = 0.004f
    /**
     * Radius of the square dilation around the main component, so a gap of up to 6 pixels in x and
     * y still counts as adjacent.
     */
    private const val ADJACENT_RADIUS = 6
    private const val HOLE_VS_FOREGROUND = 0.03f
    private const val HOLE_MIN_ALPHA = 0.04f
    private const val HOLE_MEAN_ALPHA = 0.15f
    private const val DILATE = 1
    /**
     * With CURVE_HIGH this maps raw alpha ≤0.08 to 0 and ≥0.5 to 1; raw 0.29 gives t=0.5 and alpha
     * 0.5.
     */
    private const val CURVE_LOW = 0.08f
    private const val CURVE_HIGH = 0.5f
    private const val CROP_ALPHA = 0.02f

    /**
     * Returns null when no component holds a seed pixel, when the main component is below
     * MIN_MAIN_FRAME_RATIO of the window, or when no pixel ends above CROP_ALPHA.
     */
    fun refine(
        alpha: FloatArray,
        contentLeft: Int = 0,
        contentTop: Int = 0,
        contentWidth: Int = MASK,
        contentHeight: Int = MASK,
    ): MaskRefineResult? {
        // Entries past MASK*MASK are ignored, since copyOf truncates to that length.
        require(alpha.size >= MASK * MASK)
        // 截断内容区域到 [0, MASK)
        val L = contentLeft.coerceIn(0, MASK - 1)
        val T = contentTop.coerceIn(0, MASK - 1)
        // Width is clamped so R never passes MASK; left 300 with width 100 gives W=20 and R=320,
        // and width 0 becomes 1, so frameArea is never zero.
        val W = contentWidth.coerceIn(1, MASK - L)
        val H = contentHeight.coerceIn(1, MASK - T)
        val R = L + W
        val B = T + H
        val frameArea = W * H

        // 1) 在内容区域内 copy alpha；区域外清零
        val mask = alpha.copyOf(MASK * MASK)
        for (y in 0 until MASK) {
            val yIn = y in T until B
            for (x in 0 until MASK) {
                if (!yIn || x !in L until R) mask[y * MASK + x] = 0f
            }
        }

        // 2) 二值化（限内容区）+ 闭运算
        val binary = BooleanArray(MASK * MASK) { mask[it] >= LOW }
        // Closing with a 5×5 square bridges small gaps and pinholes; pixels outside the window
        // were cleared first and stay false.
        val closed = close(binary, L, T, R, B)

        // 3) 连通域（限内容区）
        val labels = IntArray(MASK * MASK)
        // Sized to the whole canvas because a pixel is labeled when pushed, so it can be pushed
        // only once.
        val stack = IntArray(MASK * MASK)
        val comps = ArrayList<CcStats>()
        // Placeholder at index 0 so label 0 means unlabeled and real component ids start at 1.
        comps += CcStats()
        for (y in T until B) for (x in L until R) {
            val seed = y * MASK + x
            if (closed[seed] && labels[seed] == 0) {
                val c = CcStats(); comps += c
                val id = comps.size - 1
                var sp = 0
                stack[sp++] = seed; labels[seed] = id
                while (sp > 0) {
                    val p = stack[--sp]
                    val px = p % MASK; val py = p / MASK
                    c.area++; c.sumX += px; c.sumY += py
                    // Uses raw alpha, so pixels added only by closing never make a component a
                    // seed holder.
                    if (mask[p] >= SEED) c.hasSeed = true
                    // 4-connected neighbours, kept inside the window bounds.
                    if (px > L) sp = push(p - 1, id, closed, labels, stack, sp)
                    if (px < R - 1) sp = push(p + 1, id, closed, labels, stack, sp)
                    if (py > T) sp = push(p - MASK, id, closed, labels, stack, sp)
                    if (py < B - 1) sp = push(p + MASK, id, closed, labels, stack, sp)
                }
            }
        }

        // 4) 主体选择：中心偏好 + 必须含 alpha ≥ SEED 的真种子
        val centerX = L + W / 2f
        val centerY = T + H / 2f
        // Half the window diagonal, so a centroid at a window corner has dist 1.
        val maxRadius = hypot(W.toFloat(), H.toFloat()) * 0.5f
        var best = -1
        var bestScore = -1f
        for (i in 1 until comps.size) {
            val c = comps[i]
            if (!c.hasSeed || c.area <= 0) continue
            val mx = c.sumX.toFloat() / c.area
            val my = c.sumY.toFloat() / c.area
            val dist = hypot(mx - centerX, my - centerY) / maxRadius
            // Weight falls from 1 at the centre to 0.5 at a corner; a 1000-pixel centred component
            // scores 1000 and beats a 1500-pixel one at a corner scoring 750.
            val centerWeight = (1f - 0.5f * dist).coerceIn(0.5f, 1f)
            val score = c.area * centerWeight
            // Strict comparison keeps the lower id on ties, which is the component found first in
            // the row-major scan.
            if (score > bestScore) { bestScore = score; best = i }
        }
        if (best < 0) return null
        val mainArea = comps[best].area.toFloat()
        if (mainArea < frameArea * MIN_MAIN_FRAME_RATIO) return null

        // 5) 保留图集（闭运算后；阈值参照主体 + image-relative）
        val mainOnly = BooleanArray(MASK * MASK) { labels[it] == best }
        // Used only to test adjacency, not added to the output.
        val mainDilated = dilate(mainOnly, ADJACENT_RADIUS, L, T, R, B)
        val keep = BooleanArray(comps.size).also { it[best] = true }
        val adjacentThr = maxOf(mainArea * ADJACENT_VS_MAIN, frameArea * ADJACENT_VS_FRAME)
        var keptCount = 1
        for (i in 1 until comps.size) {
            if (i == best || !comps[i].hasSeed) continue
            // A component at least a quarter of the main area is kept wherever it lies; smaller
            // ones must clear adjacentThr and touch the dilated main.
            val largeEnough = comps[i].area >= mainArea * KEEP_VS_MAIN
            val adjacentAndAboveNoise = comps[i].area >= adjacentThr &&
                overlaps(labels, i, mainDilated)
            if (largeEnough || adjacentAndAboveNoise) {
                keep[i] = true
                keptCount++
            }
        }

        // Union of every kept component, not only the main one; holes are filled into it next.
        val keptPixels = BooleanArray(MASK * MASK) { idx ->
            val l = labels[idx]
            l > 0 && keep[l]
        }
        // Feeds the tiny-hole size limit in fillHoles.
        val keptArea = keptPixels.count { it }

        // 6) 洞填充（基于原始 alpha 值）。在内容区域内做 4-连通分析。
        val holeFilled = BooleanArray(MASK * MASK)
        // Mutates keptPixels and holeFilled and overwrites labels; labels are not read again in
        // refine after this.
        fillHoles(mask, keptPixels, holeFilled, keptArea, labels, stack, L, T, R, B)

        // 7) 形态学扩张 + per-pixel alpha
        val expanded = dilate(keptPixels, DILATE, L, T, R, B)
        val finalAlpha = FloatArray(MASK * MASK) { idx ->
            if (!expanded[idx]) 0f
            else if (holeFilled[idx]) 1f
            else smoothstep(CURVE_LOW, CURVE_HIGH, mask[idx])
        }
        // Blurs the whole canvas, which is why the clearing loop below is needed.
        var result = blur3(finalAlpha)

        // 在内容区域外清零 — 3×3 模糊可能会把内容区域内的值扩散到外面。
        for (y in 0 until MASK) {
            val base = y * MASK
            val yIn = y in T until B
            for (x in 0 until MASK) {
                if (!yIn || x !in L until R) result[base + x] = 0f
            }
        }

        // 8) AABB
        var minX = MASK; var minY = MASK; var maxX = -1; var maxY = -1
        // foregroundRatio is seed-level pixels over window area; 20480 such pixels in a full window give
        // 0.2.
        var seedHits = 0
        for (y in T until B) {
            val base = y * MASK
            for (x in L until R) {
                val v = result[base + x]
                if (v >= SEED) seedHits++
                if (v <= CROP_ALPHA) continue
                if (x < minX) minX = x; if (y < minY) minY = y
                if (x > maxX) maxX = x; if (y > maxY) maxY = y
            }
        }
        if (maxX < minX || maxY < minY) return null
        return MaskRefineResult(
            mask = result,
            minX = minX, minY = minY, maxX = maxX, maxY = maxY,
            componentCount = keptCount,
            foregroundRatio = seedHits.toFloat() / frameArea,
            contentLeft = L, contentTop = T, contentWidth = W, contentHeight = H,
        )
    }

    /**
     * 单次连通域洞检测：在内容区域内取 [kept] 的补集做 4-连通分析。
     * 未触达内容框边的连通域就是候选洞；其平均 RAW alpha ≥ HOLE_MEAN_ALPHA，
     * 或面积很小（≤ 保留前景面积 × HOLE_VS_FOREGROUND）且平均 RAW ≥ HOLE_MIN_ALPHA 时，
     * 并入 [kept] 并在 [filled] 中标记。
     */
    private fun fillHoles(
        raw: FloatArray, kept: BooleanArray, filled: BooleanArray,
        keptArea: Int, labels: IntArray, stack: IntArray,
        L: Int, T: Int, R: Int, B: Int,
    ) {
        // Label 1 is reused as a plain visited flag for this pass.
        java.util.Arrays.fill(labels, 0)
        val background = BooleanArray(MASK * MASK)
        for (y in T until B) {
            val base = y * MASK
            for (x in L until R) {
                // Background is the complement of kept inside the window only; pixels outside the
                // window never join a region.
                if (!kept[base + x]) background[base + x] = true
            }
        }
        // Holds the pixels of the current region so they can be filled once touchesEdge is known.
        val region = IntArray(MASK * MASK)
        for (y in T until B) for (x in L until R) {
            val seed = y * MASK + x
            if (!background[seed] || labels[seed] != 0) continue
            var sp = 0; stack[sp++] = seed; labels[seed] = 1
            var rn = 0; var touchesEdge = false
            var rawSum = 0f; var rawCnt = 0
            while (sp > 0) {
                val p = stack[--sp]
                region[rn++] = p
                rawSum += raw[p]; rawCnt++
                val px = p % MASK; val py = p / MASK
                // A region reaching any window border is open background, not a hole.
                if (px == L || px == R - 1 || py == T || py == B - 1) touchesEdge = true
                if (px > L) sp = push(p - 1, 1, background, labels, stack, sp)
                if (px < R - 1) sp = push(p + 1, 1, background, labels, stack, sp)
                if (py > T) sp = push(p - MASK, 1, background, labels, stack, sp)
                if (py < B - 1) sp = push(p + MASK, 1, background, labels, stack, sp)
            }
            if (!touchesEdge) {
                val meanRaw = if (rawCnt > 0) rawSum / rawCnt else 0f
                // Example: with keptArea 10000, a region of up to 300 pixels is tiny.
                val isTiny = rawCnt <= keptArea * HOLE_VS_FOREGROUND
                // A region of 200 pixels with mean raw 0.05 is filled when keptArea is 10000; one
                // of 500 pixels needs a mean of at least 0.15.
                val isHole = (isTiny && meanRaw >= HOLE_MIN_ALPHA) ||
                    !(meanRaw < HOLE_MEAN_ALPHA)
                if (isHole) for (j in 0 until rn) {
                    // Marking kept makes the hole part of the pixels dilated in refine; filled
                    // forces its alpha to 1.
                    kept[region[j]] = true
                    filled[region[j]] = true
                }
            }
        }
    }

    /** 闭运算：先扩张后腐蚀，所有操作裁剪到内容区域。 */
    private fun close(src: BooleanArray, L: Int, T: Int, R: Int, B: Int): BooleanArray =
        erode(dilate(src, CLOSE_RADIUS, L, T, R, B), CLOSE_RADIUS, L, T, R, B)

    /**
     * Square structuring element of side 2*radius+1 clipped to the window; pixels outside the
     * window are copied from src unchanged.
     */
    private fun dilate(src: BooleanArray, radius: Int, L: Int, T: Int, R: Int, B: Int): BooleanArray {
        if (radius <= 0) return src.copyOf()
        val out = src.copyOf()
        for (y in T until B) for (x in L until R) {
            if (!src[y * MASK + x]) continue
            for (dy in -radius..radius) {
                val ny = y + dy
                if (ny !in T until B) continue
                for (dx in -radius..radius) {
                    val nx = x + dx
                    if (nx !in L until R) continue
                    out[ny * MASK + nx] = true
                }
            }
        }
        return out
    }

    /**
     * Output starts all false, so everything outside the window is cleared; window-edge pixels are
     * not eroded by the border itself.
     */
    private fun erode(src: BooleanArray, radius: Int, L: Int, T: Int, R: Int, B: Int): BooleanArray {
        if (radius <= 0) return src.copyOf()
        val out = BooleanArray(MASK * MASK)
        // 内容区域外的邻居不参与判断。
        for (y in T until B) for (x in L until R) {
            val idx = y * MASK + x
            if (!src[idx]) continue
            var keep = true
            scan@ for (dy in -radius..radius) {
                val ny = y + dy
                if (ny !in T until B) continue
                for (dx in -radius..radius) {
                    val nx = x + dx
                    if (nx !in L until R) continue
                    if (!src[ny * MASK + nx]) { keep = false; break@scan }
                }
            }
            if (keep) out[idx] = true
        }
        return out
    }

    /**
     * Scans the whole canvas and stops at the first pixel of the component inside mask.
     */
    private fun overlaps(labels: IntArray, label: Int, mask: BooleanArray): Boolean {
        for (i in labels.indices) if (labels[i] == label && mask[i]) return true
        return false
    }

    /**
     * Labels on push, which keeps each pixel on the stack at most once; returns the new stack
     * size.
     */
    private fun push(p: Int, id: Int, mask: BooleanArray, labels: IntArray, stack: IntArray, sp: Int): Int {
        if (mask[p] && labels[p] == 0) { labels[p] = id; stack[sp] = p; return sp + 1 }
        return sp
    }

    /**
     * Box average over neighbours that exist: a corner divides by 4, an edge by 6, so n is never
     * zero.
     */
    private fun blur3(src: FloatArray): FloatArray {
        val out = FloatArray(MASK * MASK)
        for (y in 0 until MASK) for (x in 0 until MASK) {
            var sum = 0f; var n = 0
            for (dy in -1..1) {
                val ny = y + dy
                if (ny !in 0 until MASK) continue
                for (dx in -1..1) {
                    val nx = x + dx
                    if (nx !in 0 until MASK) continue
                    sum += src[ny * MASK + nx]; n++
                }
            }
            out[y * MASK + x] = sum / n
        }
        return out
    }

    /**
     * 按 320×320 坐标双线性采样。
     */
    private fun sample(mask: FloatArray, x: Float, y: Float): Float {
        val xc = x.coerceIn(0f, (MASK - 1).toFloat())
        val yc = y.coerceIn(0f, (MASK - 1).toFloat())
        // Capping at MASK-2 keeps x0+1 in range; at x=319, x0 is 318 and fx is 1, which returns
        // the last column exactly.
        val x0 = xc.toInt().coerceAtMost(MASK - 2)
        val y0 = yc.toInt().coerceAtMost(MASK - 2)
        val y1 = y0 + 1
        val fx = xc - x0; val fy = yc - y0
        val i0 = y0 * MASK + x0; val i1 = y1 * MASK + x0
        val top = mask[i0] * (1f - fx) + mask[i0 + 1] * fx
        val bot = mask[i1] * (1f - fx) + mask[i1 + 1] * fx
        return top * (1f - fy) + bot * fy
    }

    /**
     * Hermite curve 3t²−2t³ after clamping t to [0,1].
     */
    private fun smoothstep(edge0: Float, edge1: Float, x: Float): Float {
        val t = ((x - edge0) / (edge1 - edge0)).coerceIn(0f, 1f)
        return t * t * (3f - t * 2f)
    }

    /**
     * 把 sticker 占用的区域裁出成带 alpha 的 Bitmap。
     */
    fun cropSticker(source: Bitmap, refined: MaskRefineResult): CroppedSticker? {
        // The bounding box is rescanned from the mask instead of read from the result fields.
        val mask = refined.mask
        val L = refined.contentLeft
        val T = refined.contentTop
        val W = refined.contentWidth
        val H = refined.contentHeight
        val R = L + W
        val B = T + H
        // 在内容窗口中重扫描 alpha > CROP_ALPHA 的 AABB。
        var minX = MASK; var minY = MASK; var maxX = -1; var maxY = -1
        for (y in T until B) {
            val base = y * MASK
            for (x in L until R) {
                if (mask[base + x] <= CROP_ALPHA) continue
                if (x < minX) minX = x
                if (y < minY) minY = y
                if (x > maxX) maxX = x
                if (y > maxY) maxY = y
            }
        }
        if (maxX < minX || maxY < minY) return null
        // 外扩 4%（至少 2 像素）边距，并限制在内容区域内。
        val wStick = maxX - minX + 1
        val hStick = maxY - minY + 1
        // Example: a 100-pixel-wide sticker gets 4 pixels padding; a 30-pixel one gets 1, raised
        // to 2.
        val padX = (wStick * 0.04f).toInt().coerceAtLeast(2)
        val padY = (hStick * 0.04f).toInt().coerceAtLeast(2)
        val padMinX = (minX - padX).coerceIn(L, R - 1)
        val padMinY = (minY - padY).coerceIn(T, B - 1)
        // Lower bound padMinX keeps the max at or above the min after clamping.
        val padMaxX = (maxX + padX).coerceIn(padMinX, R - 1)
        val padMaxY = (maxY + padY).coerceIn(padMinY, B - 1)

        // 把 320 坐标（含 padding）映射回原 bitmap 坐标。
        val sxMin = (((padMinX - L) * source.width).toFloat() / W).toInt().coerceIn(0, source.width - 1)
        val syMin = (((padMinY - T) * source.height).toFloat() / H).toInt().coerceIn(0, source.height - 1)
        // Exclusive edge, at least sxMin+1, so w and h are never below 1.
        val sxMax = ((((padMaxX + 1) - L) * source.width).toFloat() / W).toInt().coerceIn(sxMin + 1, source.width)
        val syMax = ((((padMaxY + 1) - T) * source.height).toFloat() / H).toInt().coerceIn(syMin + 1, source.height)
        val w = sxMax - sxMin
        val h = syMax - syMin

        // 把整张 source 位图读取出来以做采样。
        val srcPixels = IntArray(source.width * source.height)
        // Reads the whole bitmap, costing width*height ints.
        source.getPixels(srcPixels, 0, source.width, 0, 0, source.width, source.height)

        val out = IntArray(w * h)
        // Canvas pixels per source pixel along each axis.
        val scaleX = W.toFloat() / source.width
        val scaleY = H.toFloat() / source.height
        for (y in 0 until h) {
            val sy = syMin + y
            // 映射回 320 坐标进行 alpha 采样。
            val mskY = T + (sy + 0.5f) * scaleY - 0.5f
            for (x in 0 until w) {
                val sx = sxMin + x
                val mskX = L + (sx + 0.5f) * scaleX - 0.5f
                val alpha = sample(mask, mskX, mskY)
                val a = (alpha * 255).toInt().coerceIn(0, 255)
                // Keeps the source RGB and replaces its alpha with the sampled mask value.
                out[y * w + x] = (a shl 24) or (srcPixels[sy * source.width + sx] and 0x00FFFFFF)
            }
        }
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        bmp.setPixels(out, 0, w, 0, 0, w, h)
        // Source-bitmap coordinates with exclusive right and bottom, matching the output bitmap
        // size.
        val cropRect = Rect(sxMin, syMin, sxMax, syMax)
        return CroppedSticker(bmp, cropRect)
    }

    /**
     * Per-component accumulators; sums of coordinates divided by area give the centroid used in
     * main selection.
     */
    private class CcStats {
        var area = 0
        var hasSeed = false
        var sumX = 0L
        var sumY = 0L
    }
}
