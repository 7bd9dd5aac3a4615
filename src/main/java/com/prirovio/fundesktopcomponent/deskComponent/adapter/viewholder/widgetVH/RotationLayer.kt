/*
 * Puts a view on a hardware layer whose paint anti-aliases and filters bitmaps. The layer type
 * stays in place after the animation until the caller sets another one.
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH

import android.graphics.Paint
import android.view.View

/**
 * 旋转动画前：用带双线性过滤的硬件层绘制，旋转时边缘不出锯齿。
 */
fun View.enableAntiAliasedRotationLayer() {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    setLayerType(View.LAYER_TYPE_HARDWARE, paint)
}
