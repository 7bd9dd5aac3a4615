/*
 * Shows a bitmap inside a canvas rectangle: fitted and centered when not editing, or in edit mode
 * as a sticker placed by a center, scale, rotation and mirror flag. contentMatrix turns that state
 * into one matrix that is shared by onDraw, the dashed frame, the corner handles, hit testing and
 * drawExport, so the screen and the export match. A press picks a handle, the sticker or a blank
 * canvas tap; moves change the transform and then clampInsideScreen; release fires delete, mirror
 * or tap callbacks. A normalized transform waits in pendingNormalized until the image, the canvas
 * rect and a view size all exist, and a fly-in animator is ended before any read or new change.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.cutout

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.PathInterpolator

import androidx.core.content.ContextCompat

import com.prirovio.fundesktopcomponent.R

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

/** 入场动画时长（毫秒）。 */
private const val FLY_IN_MS = 450L

/**
 * 抠图贴纸画板：在画布区域内显示图片；
 * 编辑态下可拖动贴纸，并通过四角把手旋转 / 缩放 / 镜像 / 删除；
 * 未命中贴纸的单击回调给页面；支持从照片位置飞入的动画。
 * 与导出绘制 [drawExport] 共用同一套变换计算。
 */
class CutoutStickerBoard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    /**
     * Snapshot in view pixel coordinates; the center is absolute in the view, not relative to the
     * canvas rect.
     */
    data class StickerTransform(
        val centerX: Float,
        val centerY: Float,
        val scaleFactor: Float,
        val rotationDegrees: Float,
        val mirror: Boolean
    )


    /**
     * Null means nothing is drawn; a recycled bitmap is skipped by onDraw and reported as absent
     * by hasImage.
     */
    private var image: Bitmap? = null
    /** 编辑态下替代原图绘制的叠加位图，经 [overlayMatrix] 后跟随贴纸变换。 */
    private var overlay: Bitmap? = null
    /**
     * Maps overlay pixels into source-image pixels; onDraw pre-concatenates it onto contentMatrix.
     * Example: scale 0.5 and left 10 put overlay pixel (100, 0) at image pixel (60, 0) before the
     * sticker transform.
     */
    private val overlayMatrix = Matrix()

    /** 贴纸中心（view 坐标）、缩放、旋转与镜像。 */
    private var centerX = 0f
    private var centerY = 0f
    /**
     * Multiplier from source-image pixels to view pixels.
     */
    private var scaleFactor = 1f
    private var rotationDegrees = 0f
    private var mirror = false
    /**
     * Once true, setCanvasRect and onSizeChanged stop re-centering. Gestures and an applied
     * normalized transform set it; only showSticker with reset clears it.
     */
    private var userTransformed = false

    /**
     * Chooses between fitted drawing and drawing through the sticker transform, and gates all
     * sticker touch handling.
     */
    private var editing = false
    /**
     * True when this view claimed the current gesture on ACTION_DOWN; MOVE and UP are ignored
     * otherwise.
     */
    private var tracking = false

    /** 画布矩形（view 坐标）；未设置时退化为整个 view。 */
    private val canvasRect = RectF()
    private var hasCanvasRect = false
    /**
     * Kept until tryApplyPendingTransform succeeds; while set, animateFromPhoto refuses to start.
     */
    private var pendingNormalized: NormalizedTransform? = null

    /**
     * Distance in pixels from the press point before a gesture counts as moved.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    /**
     * A null icon is only left undrawn; its corner still reacts in hitHandle.
     */
    private val rotateIcon: Drawable? = ContextCompat.getDrawable(context, R.mipmap.ic_log_catout_1)
    private val deleteIcon: Drawable? = ContextCompat.getDrawable(context, R.mipmap.ic_log_catout_2)
    private val mirrorIcon: Drawable? = ContextCompat.getDrawable(context, R.mipmap.ic_log_catout_3)
    private val scaleIcon: Drawable? = ContextCompat.getDrawable(context, R.mipmap.ic_log_catout_4)

    /**
     * Stroke width and dash are set in onDraw because they depend on display density.
     */
    private val dashPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = 0xFFE5E3DA.toInt()
        strokeCap = Paint.Cap.BUTT
    }

    // 复用的热路径对象：避免 onDraw/onTouchEvent 每帧分配 Matrix/矩形。
    private val drawMatrix = Matrix()
    private val framePath = Path()
    /**
     * Four x,y pairs in the order top-left, top-right, bottom-right, bottom-left of the unmirrored
     * image.
     */
    private val corners = FloatArray(8)

    /**
     * PICK is a press on blank canvas; DRAG is entered only from pendingDrag after the slop is
     * passed.
     */
    private enum class Mode {
        NONE, ROTATE, DELETE, MIRROR, SCALE, DRAG, PICK
    }

    private var mode = Mode.NONE
    /**
     * The press point, used for the slop test and reported by onIdleTap.
     */
    private var downX = 0f
    private var downY = 0f
    /**
     * The previous event position, so drags apply per-event deltas.
     */
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Scale and finger-to-center distance at press; scaling stays proportional to these.
     */
    private var downScale = 1f
    private var downDistance = 1f
    /**
     * Angle in radians of the finger around the center at the last event.
     */
    private var lastAngle = 0f
    private var moved = false
    /**
     * Non-null only while a fly-in runs; onDraw hides the frame and handles meanwhile.
     */
    private var flyAnimator: ValueAnimator? = null

    /** 按下点在画布内但未命中贴纸时询问：返回 true 则本层不接手，放行给下层。 */
    var passThroughAt: ((Float, Float) -> Boolean)? = null

    /** 按下命中贴纸或其把手时回调。 */
    var onStickerTouch: (() -> Unit)? = null

    /**
     * Fires only on a tap of the delete corner; the view keeps its image until the page clears it.
     */
    var onDeleteRequest: (() -> Unit)? = null
    /**
     * Fires on every move event that changes the transform and on each mirror toggle.
     */
    var onEdited: (() -> Unit)? = null

    /** 单击画布空白处（未命中贴纸，未移动）时回调按下点的 view 坐标。 */
    var onIdleTap: ((Float, Float) -> Unit)? = null

    fun hasImage(): Boolean = image != null && !image!!.isRecycled

    fun currentImage(): Bitmap? = image?.takeIf { !it.isRecycled }

    /**
     * The returned center is already clamped by any earlier gesture.
     */
    fun stickerTransform(): StickerTransform {
        // 先把飞入动画收束到终态，避免读到中间帧。
        finishFlyIn()
        return StickerTransform(
            centerX = centerX,
            centerY = centerY,
            scaleFactor = scaleFactor,
            rotationDegrees = rotationDegrees,
            mirror = mirror
        )
    }

    /**
     * A copy, so callers cannot change the stored rect; without a rect it is the full view bounds.
     */
    fun canvasRectSnapshot(): RectF = RectF(canvasArea())

    fun setCanvasRect(left: Float, top: Float, rectWidth: Float, rectHeight: Float) {
        // A non-positive size is ignored and the previous rect stays.
        if (rectWidth <= 0f || rectHeight <= 0f) return
        // An unchanged rect returns early, so a repeated layout pass does not re-center.
        if (hasCanvasRect && canvasRect.left == left && canvasRect.top == top &&
            canvasRect.width() == rectWidth && canvasRect.height() == rectHeight) return
        canvasRect.set(left, top, left + rectWidth, top + rectHeight)
        hasCanvasRect = true
        // A pending normalized transform wins over centering; if it still cannot apply (no image),
        // the position is left unchanged.
        if (editing && pendingNormalized != null) {
            tryApplyPendingTransform()
        } else if (editing && !userTransformed) {
            placeCentered()
        }
        invalidate()
    }

    /**
     * Transform fields and pendingNormalized survive, so a later showSticker without reset reuses
     * them.
     */
    fun clear() {
        finishFlyIn()
        image = null
        overlay = null
        editing = false
        cancelGesture()
        invalidate()
    }

    /**
     * The overlay is dropped and the bitmap is drawn fitted; the sticker transform is kept for a
     * later edit session.
     */
    fun showPlain(bitmap: Bitmap) {
        finishFlyIn()
        image = bitmap
        overlay = null
        editing = false
        cancelGesture()
        invalidate()
    }

    /** 进入编辑态；[reset] 为 true 时按画布重新居中放置。 */
    fun showSticker(bitmap: Bitmap, reset: Boolean) {
        finishFlyIn()
        // The overlay is not cleared here; a caller that needs it gone must call setOverlay(null).
        image = bitmap
        editing = true
        if (reset) {
            // 重置时丢弃尚未应用的归一化变换，避免之后被 tryApplyPendingTransform 覆盖回来。
            pendingNormalized = null
            mirror = false
            rotationDegrees = 0f
            userTransformed = false
            // When the rect or size is not ready, centering happens later in setCanvasRect or
            // onSizeChanged because userTransformed is false.
            if (hasCanvasRect && width > 0 && height > 0) {
                placeCentered()
            }
        }
        tryApplyPendingTransform()
        invalidate()
    }

    /** 灌入按画布宽高归一化的变换；画布未就绪则延迟到 rect 设定后应用。 */
    fun applyNormalizedTransform(
        nx: Float,
        ny: Float,
        nw: Float,
        rotation: Float,
        mirror: Boolean
    ) {
        finishFlyIn()
        // Replaces any earlier pending transform that was never applied.
        pendingNormalized = NormalizedTransform(
            nx = nx, ny = ny,
            nw = nw, rotation = rotation, mirror = mirror
        )
        tryApplyPendingTransform()
    }

    /** 设置叠加位图及其相对原图的缩放与平移；已回收的位图视为空。 */
    fun setOverlay(bitmap: Bitmap?, scale: Float = 1f, left: Float = 0f, top: Float = 0f) {
        overlay = bitmap?.takeIf { !it.isRecycled }
        // setScale resets the matrix, so earlier overlay offsets do not accumulate.
        overlayMatrix.setScale(scale, scale)
        overlayMatrix.postTranslate(left, top)
        invalidate()
    }

    /**
     * 飞入：让已设好的贴纸从照片预览处的位置/尺寸平滑过渡到终态。
     * 必须在 [showSticker] 之后调用（依赖现有 canvasRect 与终态变换）。
     */
    fun animateFromPhoto(photo: Bitmap, rect: Rect) {
        finishFlyIn()
        val bitmap = image ?: return
        if (!editing || bitmap.isRecycled || photo.isRecycled || rect.isEmpty) return
        // The end state is unknown until the pending transform has been applied.
        if (pendingNormalized != null) return
        val area = canvasArea()
        if (area.width() <= 0f || area.height() <= 0f) return

        // The photo's fit scale in the canvas, the same rule drawFit uses; the sticker starts at
        // this scale.
        val photoScale = minOf(area.width() / photo.width, area.height() / photo.height)
        val photoLeft = area.left + (area.width() - photo.width * photoScale) / 2f
        val photoTop = area.top + (area.height() - photo.height * photoScale) / 2f
        // rect is in photo pixels. Example: a 1000x800 area at (0,100) and a 2000x1000 photo give
        // scale 0.5 and a photo top of 250; rect center (400,200) maps to (200,350).
        val startCenterX = photoLeft + rect.exactCenterX() * photoScale
        val startCenterY = photoTop + rect.exactCenterY() * photoScale

        // Captured before starting because the update listener overwrites these fields every
        // frame.
        val endCenterX = centerX
        val endCenterY = centerY
        val endScale = scaleFactor
        val endRotation = rotationDegrees

        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = FLY_IN_MS
        animator.interpolator = PathInterpolator(0.4f, 0f, 0.2f, 1f)
        animator.addUpdateListener { anim ->
            val t = anim.animatedValue as Float
            centerX = startCenterX + (endCenterX - startCenterX) * t
            centerY = startCenterY + (endCenterY - startCenterY) * t
            scaleFactor = photoScale + (endScale - photoScale) * t
            // Rotation is animated from zero; mirror is not animated and shows its final state
            // throughout.
            rotationDegrees = endRotation * t
            invalidate()
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Clearing this lets onDraw draw the frame and handles again.
                flyAnimator = null
                invalidate()
            }
        })
        animator.start()
        flyAnimator = animator
    }

    /** 收束飞入动画到终态，避免读数值与动画帧竞态。 */
    private fun finishFlyIn() {
        // end() jumps to fraction 1, so the fields equal the captured end values and
        // onAnimationEnd runs.
        flyAnimator?.end()
    }

    /**
     * 把当前布景按同一套变换画进调用方给出的导出画布。
     * @param canvas 目标画布，画布区域按其宽高缩放
     */
    fun drawExport(canvas: Canvas) {
        finishFlyIn()
        val bitmap = image ?: return
        if (bitmap.isRecycled) return
        val area = canvasArea()
        if (area.width() <= 0f || area.height() <= 0f) return
        // Each axis scales on its own, so the canvas area fills the whole target. Example: a
        // 500x400 area on a 1000x800 canvas gives 2 on both axes.
        val sx = canvas.width / area.width()
        val sy = canvas.height / area.height()
        canvas.save()
        canvas.scale(sx, sy)
        // The translate is applied after the scale, so area.left and area.top land on the target
        // origin.
        canvas.translate(-area.left, -area.top)
        if (editing) {
            // The export always draws the source image, never the overlay, and never the frame or
            // handles.
            canvas.drawBitmap(bitmap, contentMatrix(includeMirror = true), bitmapPaint)
        } else {
            drawFit(canvas, bitmap, area)
        }
        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Re-centers only while the user has not moved the sticker.
        if (editing && pendingNormalized != null) {
            tryApplyPendingTransform()
        } else if (editing && !userTransformed && hasCanvasRect && w > 0 && h > 0) {
            placeCentered()
        }
    }

    override fun onDetachedFromWindow() {
        // A running animator would otherwise keep changing fields after detach.
        finishFlyIn()
        cancelGesture()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val bitmap = image?.takeIf { !it.isRecycled } ?: return
        if (!editing) {
            val area = canvasArea()
            canvas.save()
            // Sticker parts outside the canvas are clipped; the frame and handles drawn later are
            // not clipped.
            canvas.clipRect(area)
            drawFit(canvas, bitmap, area)
            canvas.restore()
            return
        }
        val area = canvasArea()
        val bitmapOverlay = overlay?.takeIf { !it.isRecycled }
        canvas.save()
        canvas.clipRect(area)
        if (bitmapOverlay != null) {
            // A copy is needed because contentMatrix returns the shared drawMatrix, which
            // preConcat would otherwise change.
            val overlayDrawMatrix = Matrix(contentMatrix(includeMirror = true))
            overlayDrawMatrix.preConcat(overlayMatrix)
            canvas.drawBitmap(bitmapOverlay, overlayDrawMatrix, bitmapPaint)
        } else {
            canvas.drawBitmap(bitmap, contentMatrix(includeMirror = true), bitmapPaint)
        }
        canvas.restore()
        // 飞入动画播放中不画编辑框/把手。
        if (flyAnimator != null) return

        // rewind keeps the path's storage for reuse on each frame.
        framePath.rewind()
        framePath.addRect(
            0f, 0f,
            bitmap.width.toFloat(), bitmap.height.toFloat(),
            Path.Direction.CW
        )
        // Mirroring about the center maps the rectangle onto itself, so the frame needs no mirror.
        framePath.transform(contentMatrix(includeMirror = false))
        dashPaint.strokeWidth = dp(2f)
        dashPaint.pathEffect = DashPathEffect(floatArrayOf(dp(6f), dp(5f)), 0f)
        canvas.drawPath(framePath, dashPaint)

        // 把手位置写入复用的 corners 数组：0 左上 旋转、1 右上 删除、2 右下 缩放、3 左下 镜像。
        writeCorners()
        // Corner order from writeCorners: top-left rotate, top-right delete, bottom-right scale,
        // bottom-left mirror.
        drawHandle(canvas, corners[0], corners[1], rotateIcon)
        drawHandle(canvas, corners[2], corners[3], deleteIcon)
        drawHandle(canvas, corners[4], corners[5], scaleIcon)
        drawHandle(canvas, corners[6], corners[7], mirrorIcon)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // 手势开始：终态收束飞入动画，避免与拖动变换竞态。
                finishFlyIn()
                downX = x
                downY = y
                lastX = x
                lastY = y
                moved = false
                // Handles are tested before the sticker body, so a handle over opaque pixels wins.
                if (editing && hasImage()) {
                    val handle = hitHandle(x, y)
                    if (handle != null) {
                        mode = handle
                        tracking = true
                        // Handle modes act at once on move, without waiting for the slop.
                        pendingDrag = false
                        downScale = scaleFactor
                        // A floor of 1 keeps the scale ratio from dividing by zero when pressing
                        // on the center.
                        downDistance = hypot(x - centerX, y - centerY).coerceAtLeast(1f)
                        lastAngle = atan2(y - centerY, x - centerX)
                        // Stops a scrolling parent from taking the gesture once the sticker owns
                        // it.
                        parent?.requestDisallowInterceptTouchEvent(true)
                        onStickerTouch?.invoke()
                        return true
                    }
                    if (hitSticker(x, y)) {
                        mode = Mode.NONE
                        tracking = true
                        // Dragging waits for the slop; a tap on the sticker ends in mode NONE and
                        // does nothing on release.
                        pendingDrag = true
                        parent?.requestDisallowInterceptTouchEvent(true)
                        onStickerTouch?.invoke()
                        return true
                    }
                }
                // 未命中贴纸：画布内的按下除非放行给下层，否则按单击空白追踪。
                if (canvasArea().contains(x, y)) {
                    // Checked only for presses inside the canvas that missed the sticker.
                    val passThrough = passThroughAt
                    if (passThrough == null || !passThrough(x, y)) {
                        mode = Mode.PICK
                        tracking = true
                        pendingDrag = false
                        return true
                    }
                }
                // Returning false makes the view receive no further events of this gesture.
                tracking = false
                mode = Mode.NONE
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!tracking) return false
                // Per-event deltas, so clamping in one event does not accumulate offset from the
                // press.
                val dx = x - lastX
                val dy = y - lastY
                lastX = x
                lastY = y
                // Latches: once past the slop it stays moved even if the finger comes back.
                if (hypot(x - downX, y - downY) > touchSlop) moved = true
                if (pendingDrag && moved) {
                    pendingDrag = false
                    mode = Mode.DRAG
                }
                when (mode) {
                    Mode.DRAG -> {
                        userTransformed = true
                        centerX += dx
                        centerY += dy
                        clampInsideScreen()
                        invalidate()
                        onEdited?.invoke()
                    }
                    Mode.ROTATE -> {
                        userTransformed = true
                        val angle = atan2(y - centerY, x - centerX)
                        // wrapDegrees removes the jump when atan2 crosses ±π. Example: from 3.1 to
                        // -3.1 rad the raw delta -6.2 wraps to about 0.083 rad, roughly 4.8°.
                        rotationDegrees += wrapDegrees(angle - lastAngle)
                        lastAngle = angle
                        // A rotated bounding box grows, so scale and center are re-checked.
                        clampInsideScreen()
                        invalidate()
                        onEdited?.invoke()
                    }
                    Mode.SCALE -> {
                        userTransformed = true
                        val distance = hypot(x - centerX, y - centerY).coerceAtLeast(1f)
                        // Example: downScale 0.5, downDistance 200 and a current distance of 300
                        // give 0.75 before the range limit.
                        scaleFactor = (downScale * distance / downDistance)
                            .coerceIn(minScale(), maxScale())
                        clampInsideScreen()
                        invalidate()
                        onEdited?.invoke()
                    }
                    else -> Unit
                }
            }
            MotionEvent.ACTION_UP -> {
                if (!tracking) return false
                pendingDrag = false
                // Delete, mirror and blank taps fire only when the finger stayed within the slop.
                if (!moved) {
                    when (mode) {
                        Mode.DELETE -> onDeleteRequest?.invoke()
                        Mode.MIRROR -> {
                            userTransformed = true
                            mirror = !mirror
                            invalidate()
                            onEdited?.invoke()
                        }
                        Mode.PICK -> onIdleTap?.invoke(downX, downY)
                        else -> Unit
                    }
                }
                mode = Mode.NONE
                tracking = false
                return true
            }
            // Clears the gesture state without firing any callback.
            MotionEvent.ACTION_CANCEL -> {
                cancelGesture()
                return true
            }
        }
        // Other actions, such as extra pointers, are consumed without effect.
        return true
    }

    /**
     * Set on a press over the sticker body; becomes DRAG at the first move past the slop.
     */
    private var pendingDrag = false

    private fun cancelGesture() {
        pendingDrag = false
        tracking = false
        mode = Mode.NONE
    }

    /** 放置到画布中央，初始缩放适配画布。 */
    private fun placeCentered() {
        val area = canvasArea()
        centerX = area.centerX()
        centerY = area.centerY()
        scaleFactor = fitScale()
    }

    private data class NormalizedTransform(
        val nx: Float, val ny: Float, val nw: Float,
        val rotation: Float, val mirror: Boolean
    )

    /** 把按画布宽高归一化的参数换回 view 像素变换。 */
    private fun tryApplyPendingTransform() {
        val pending = pendingNormalized ?: return
        val bitmap = image ?: return
        /**
         * Runs again from setCanvasRect once the rect exists.
         */
        if (!hasCanvasRect || width == 0 || height == 0) return
        val area = canvasArea()
        if (area.width() <= 0f || area.height() <= 0f) return

        centerX = area.left + pending.nx * area.width()
        centerY = area.top + pending.ny * area.height()
        /**
         * nw is the sticker width as a fraction of canvas width. Example: nw 0.5, area width 800
         * and a 400-pixel bitmap give scale 1.
         */
        scaleFactor = pending.nw * area.width() / bitmap.width.coerceAtLeast(1)
        rotationDegrees = pending.rotation
        mirror = pending.mirror
        userTransformed = true
        /**
         * Cleared only after a successful apply, so an early return keeps it for a later try.
         */
        pendingNormalized = null
        clampInsideScreen()
        invalidate()
    }

    /**
     * Returns the live canvasRect; callers must not change it. The fallback is a fresh view-sized
     * rect.
     */
    private fun canvasArea(): RectF {
        return if (hasCanvasRect) canvasRect else RectF(0f, 0f, width.toFloat(), height.toFloat())
    }

    private fun fitScale(): Float {
        val bitmap = image ?: return 1f
        val area = canvasArea()
        if (area.width() <= 0f || area.height() <= 0f) return 1f
        // Example: a 1000x800 area and a 2000x1000 bitmap give min(0.5, 0.8) = 0.5, then 0.43
        // after the 0.86 margin.
        val base = minOf(area.width() / bitmap.width, area.height() / bitmap.height)
        return base * 0.86f
    }

    /**
     * Gesture scaling stays between 0.28 and 3.2 times the fit scale.
     */
    private fun minScale(): Float = fitScale() * 0.28f
    private fun maxScale(): Float = fitScale() * 3.2f

    /**
     * Bounds are the view minus padding and a 16dp margin, not the canvas rect.
     */
    private fun clampInsideScreen() {
        val bitmap = image ?: return
        if (width == 0 || height == 0) return
        val edge = dp(16f)
        val halfWidth = bitmap.width / 2f
        val halfHeight = bitmap.height / 2f
        // 预算旋转后的轴对齐包围盒。
        val rad = Math.toRadians(rotationDegrees.toDouble())
        val cosA = abs(cos(rad)).toFloat()
        val sinA = abs(sin(rad)).toFloat()
        // Half-extents of the rotated box; at 90° width and height swap.
        val bboxHalfWidth = cosA * halfWidth + sinA * halfHeight
        val bboxHalfHeight = sinA * halfWidth + cosA * halfHeight
        val left = paddingLeft + edge
        val top = paddingTop + edge
        val right = width - paddingRight - edge
        val bottom = height - paddingBottom - edge
        // 最大缩放保证旋转后的包围盒也塞得进 view。
        val maxScaleByViewW = ((right - left) / 2f / bboxHalfWidth.coerceAtLeast(1f))
        val maxScaleByViewH = ((bottom - top) / 2f / bboxHalfHeight.coerceAtLeast(1f))
        // The upper bound is raised to at least minScale, so coerceIn always gets a valid range
        // and the view size never pushes scale below minScale.
        scaleFactor = scaleFactor.coerceIn(minScale(), minOf(maxScale(), minOf(maxScaleByViewW, maxScaleByViewH)).coerceAtLeast(minScale()))

        val bboxW = bboxHalfWidth * scaleFactor
        val bboxH = bboxHalfHeight * scaleFactor
        val minX = left + bboxW
        val maxX = right - bboxW
        val minY = top + bboxH
        val maxY = bottom - bboxH
        // When the box is wider than the space, the center snaps to the middle instead of an
        // inverted range.
        centerX = if (minX <= maxX) centerX.coerceIn(minX, maxX) else (left + right) / 2f
        centerY = if (minY <= maxY) centerY.coerceIn(minY, maxY) else (top + bottom) / 2f
    }

    /** 构建原图 → view 的变换矩阵（镜像/缩放/旋转/平移）。 */
    private fun contentMatrix(includeMirror: Boolean): Matrix {
        // Order: image center to origin, optional mirror, scale, rotate, then move to the center;
        // the shared drawMatrix is valid only until the next call.
        val bitmap = image ?: return drawMatrix
        val m = drawMatrix
        m.reset()
        m.postTranslate(-bitmap.width / 2f, -bitmap.height / 2f)
        if (includeMirror && mirror) m.postScale(-1f, 1f)
        m.postScale(scaleFactor, scaleFactor)
        m.postRotate(rotationDegrees)
        m.postTranslate(centerX, centerY)
        return m
    }

    /** 把贴纸 4 个角（原图坐标）映射到 view 坐标，写入复用的 [corners]（不分配）。 */
    private fun writeCorners() {
        val bitmap = image ?: return
        corners[0] = 0f; corners[1] = 0f
        corners[2] = bitmap.width.toFloat(); corners[3] = 0f
        corners[4] = bitmap.width.toFloat(); corners[5] = bitmap.height.toFloat()
        corners[6] = 0f; corners[7] = bitmap.height.toFloat()
        // The unmirrored matrix keeps each handle on the same screen corner after mirroring.
        contentMatrix(includeMirror = false).mapPoints(corners)
    }

    private fun hitHandle(x: Float, y: Float): Mode? {
        writeCorners()
        val threshold = dp(22f)
        var best: Mode? = null
        // Starts at the squared 22dp radius; the nearest corner within it wins, and with <= the
        // later corner wins a tie.
        var bestDistance = threshold * threshold
        // Order matches the corner pairs written by writeCorners.
        val modes = arrayOf(Mode.ROTATE, Mode.DELETE, Mode.SCALE, Mode.MIRROR)
        for (i in 0 until 4) {
            val cx = corners[i * 2]
            val cy = corners[i * 2 + 1]
            val d = (x - cx) * (x - cx) + (y - cy) * (y - cy)
            if (d <= bestDistance) {
                bestDistance = d
                best = modes[i]
            }
        }
        return best
    }

    /** 点落在贴纸不透明像素上才算命中；读像素失败时按命中处理。 */
    private fun hitSticker(x: Float, y: Float): Boolean {
        val bitmap = image ?: return false
        val area = canvasArea()
        // Points outside the canvas are clipped from view, so they never hit.
        if (x < area.left || y < area.top || x > area.right || y > area.bottom) return false
        val inverse = Matrix()
        // Inversion fails for a degenerate matrix such as zero scale.
        if (!contentMatrix(includeMirror = true).invert(inverse)) return false
        val pts = floatArrayOf(x, y)
        inverse.mapPoints(pts)
        if (pts[0] < 0f || pts[1] < 0f || pts[0] > bitmap.width || pts[1] > bitmap.height) return false
        // A point exactly on the right or bottom edge maps to the last pixel.
        val px = pts[0].toInt().coerceIn(0, bitmap.width - 1)
        val py = pts[1].toInt().coerceIn(0, bitmap.height - 1)
        return try {
            // Alpha above 24 of 255 counts as opaque.
            Color.alpha(bitmap.getPixel(px, py)) > 24
        } catch (_: Exception) {
            true
        }
    }

    private fun drawFit(canvas: Canvas, bitmap: Bitmap, area: RectF) {
        if (area.width() <= 0f || area.height() <= 0f) return
        // Aspect fit, centered in the area; the caller is responsible for clipping.
        val scale = minOf(area.width() / bitmap.width, area.height() / bitmap.height)
        val w = bitmap.width * scale
        val h = bitmap.height * scale
        val left = area.left + (area.width() - w) / 2f
        val top = area.top + (area.height() - h) / 2f
        canvas.drawBitmap(bitmap, null, RectF(left, top, left + w, top + h), bitmapPaint)
    }

    private fun drawHandle(canvas: Canvas, cx: Float, cy: Float, icon: Drawable?) {
        icon ?: return
        val half = dp(13f)
        // A 26dp square centered on the corner.
        icon.setBounds((cx - half).toInt(), (cy - half).toInt(), (cx + half).toInt(), (cy + half).toInt())
        icon.draw(canvas)
    }

    /**
     * Takes a radian delta, wraps it into [-π, π] and returns degrees.
     */
    private fun wrapDegrees(delta: Float): Float {
        var d = delta.toDouble()
        while (d > kotlin.math.PI) d -= 2 * kotlin.math.PI
        while (d < -kotlin.math.PI) d += 2 * kotlin.math.PI
        return Math.toDegrees(d).toFloat()
    }

    /**
     * Converts dp to pixels with the current display density.
     */
    private fun dp(value: Float): Float = value * resources.displayMetrics.density
}
