/*
 * Touch handling for a floating view inside its parent. attach places the view at its default
 * corner after layout and installs a listener that records the down point, drags the view once the
 * finger passes the system touch slop, and on release either snaps it sideways or reports a click.
 * Positions are set through x and y, and the drag fields are shared between the events of one
 * gesture, so each ACTION_DOWN must reset them. attach needs the view to sit in a ViewGroup
 * parent.
 */
package com.prirovio.fundesktopcomponent.widget

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup

/**
 * Makes a floating view draggable inside its parent: it follows the finger, snaps to the nearer
 * side edge on release, and a touch that does not move counts as a click. It starts at
 * [marginEndDefaultPx] from the end and [marginBottomDefaultPx] from the bottom.
 */
class EdgeSnapDraggableHelper(
    private val view: View,
    private val marginEndDefaultPx: Float,
    private val marginBottomDefaultPx: Float,
    private val onClick: () -> Unit
) {
    private var downRawX = 0f
    private var downRawY = 0f
    private var startX = 0f
    private var startY = 0f
    private var dragging = false
    private val touchSlop = ViewConfiguration.get(view.context).scaledTouchSlop

    @SuppressLint("ClickableViewAccessibility")
    fun attach() {
        // Posted so that sizes are measured first; if the parent or the view still has width 0
        // then, placeDefault does nothing and the view keeps its layout position.
        view.post { placeDefault() }
        view.setOnTouchListener { v, event ->
            val parent = v.parent as? ViewGroup ?: return@setOnTouchListener false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downRawX = event.rawX
                    downRawY = event.rawY
                    startX = v.x
                    startY = v.y
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downRawX
                    val dy = event.rawY - downRawY
                    // Raw coordinates are used because the view moves under the finger. For
                    // example, with a slop of 24 px a 10 px wiggle stays a click, and a 30 px move
                    // starts a drag.
                    if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) dragging = true
                    if (dragging) {
                        // The clamp keeps the view fully inside the parent; coerceAtLeast(0) keeps
                        // the range valid when the view is larger than the parent.
                        v.x = (startX + dx).coerceIn(0f, (parent.width - v.width).toFloat().coerceAtLeast(0f))
                        v.y = (startY + dy).coerceIn(0f, (parent.height - v.height).toFloat().coerceAtLeast(0f))
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // A touch that never passed the slop counts as a click; a cancelled gesture
                    // never clicks.
                    if (dragging) snapToEdge(v, parent) else onClick()
                }
                MotionEvent.ACTION_CANCEL -> if (dragging) snapToEdge(v, parent)
            }
            // Always returning true consumes the whole gesture, so the view's own onTouchEvent and
            // click listeners do not run.
            true
        }
    }

    private fun placeDefault() {
        val parent = view.parent as? ViewGroup ?: return
        if (parent.width == 0 || view.width == 0) return
        view.x = parent.width - view.width - marginEndDefaultPx
        view.y = parent.height - view.height - marginBottomDefaultPx
    }

    private fun snapToEdge(v: View, parent: ViewGroup) {
        val centre = v.x + v.width / 2f
        // The default end margin is used as the gap on both sides, and y is kept. Example: parent
        // 1080, view 150, margin 30: a centre of 400 snaps to x 30, and a centre of 700 snaps to x
        // 900.
        val target = if (centre < parent.width / 2f) marginEndDefaultPx else parent.width - v.width - marginEndDefaultPx
        v.animate().x(target).setDuration(200L).start()
    }
}
