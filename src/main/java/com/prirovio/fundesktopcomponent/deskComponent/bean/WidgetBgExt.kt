/*
 * Renders a widget background bitmap from the bean and puts it into a RemoteViews image view or a
 * preview ImageView. The public entry points only choose the pixel size: a square of the
 * small-widget width, the big widget's width and height, or the preview's laid-out size.
 * widgetBgBitmap does the drawing. It produces a center-cropped image clipped to a rounded
 * rectangle, a rounded rectangle in the background color, or a 1x1 transparent bitmap when there
 * is nothing to draw.
 */
package com.prirovio.fundesktopcomponent.deskComponent.bean

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean
import com.prirovio.fundesktopcomponent.util.currentApplication

/**
 * 小组件（2x2）背景：有背景图用背景图（居中裁剪、圆角），否则用背景色，透明背景或都没有时为透明。
 */
fun RemoteViews.bgSmallBitmapOrTransparent(viewId: Int, widgetCustomBean: WidgetCustomBean) {
    // Without an application context the view is left untouched.
    val context = currentApplication() ?: return
    // coerceAtLeast(1) keeps Bitmap.createBitmap from receiving a zero size.
    val size = context.resources.getDimensionPixelSize(R.dimen.widget_small_width).coerceAtLeast(1)
    setWidgetBg(context, viewId, widgetCustomBean, size, size)
}

/**
 * 大组件（2x4）背景，规则同 [bgSmallBitmapOrTransparent]。
 */
fun RemoteViews.bgBigBitmapOrTransparent(viewId: Int, widgetCustomBean: WidgetCustomBean) {
    val context = currentApplication() ?: return
    val res = context.resources
    setWidgetBg(
        context,
        viewId,
        widgetCustomBean,
        res.getDimensionPixelSize(R.dimen.widget_big_width).coerceAtLeast(1),
        res.getDimensionPixelSize(R.dimen.widget_big_height).coerceAtLeast(1)
    )
}

/**
 * 预览里的背景（ImageView），规则同 [bgSmallBitmapOrTransparent]：按视图当前尺寸画，未布局时按小组件尺寸。
 */
fun bgSmallBitmapOrTransparent(imageView: ImageView, widgetCustomBean: WidgetCustomBean) {
    val context = imageView.context
    val size = context.resources.getDimensionPixelSize(R.dimen.widget_small_width).coerceAtLeast(1)
    // Before layout, width and height are 0, so each falls back to the small size on its own.
    val width = imageView.width.takeIf { it > 0 } ?: size
    val height = imageView.height.takeIf { it > 0 } ?: size
    // The view is made visible even when the result is transparent.
    imageView.visibility = View.VISIBLE
    imageView.setImageBitmap(widgetBgBitmap(context, widgetCustomBean, width, height))
}

private fun RemoteViews.setWidgetBg(
    context: Context,
    viewId: Int,
    widgetCustomBean: WidgetCustomBean,
    width: Int,
    height: Int
) {
    setImageViewBitmap(viewId, widgetBgBitmap(context, widgetCustomBean, width, height))
}

private fun widgetBgBitmap(
    context: Context,
    widgetCustomBean: WidgetCustomBean,
    width: Int,
    height: Int
): Bitmap {
    val radius = context.resources.getDimension(R.dimen.widget_show_radius)
    // The image is skipped when transparency is on or the path is blank. A file that fails to
    // decode also gives null, and drawing falls back to the color.
    val image = widgetCustomBean.bgImagePath?.takeIf { it.isNotBlank() && !widgetCustomBean.isBgTransparent }
        ?.let { BitmapFactory.decodeFile(it) }
    val color = when {
        widgetCustomBean.isBgTransparent -> Color.TRANSPARENT
        else -> widgetCustomBean.bgColor
    }
    // Color.TRANSPARENT is 0, so this covers the transparency toggle and also no image with
    // bgColor 0. Both get a 1x1 bitmap whose new pixels are transparent, not a full-size one.
    if (image == null && color == Color.TRANSPARENT) {
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }
    val out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(out)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    val bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
    if (image != null) {
        // 居中裁剪到目标比例，再画进圆角矩形
        val targetRatio = width.toFloat() / height
        val srcRatio = image.width.toFloat() / image.height.coerceAtLeast(1)
        val src = if (srcRatio > targetRatio) {
            // Source wider than the target: the width is cropped. E.g. a 1200×600 image into
            // 400×400 has srcRatio 2 > 1, so w = 600 and src spans x 300..900 at full height.
            val w = (image.height * targetRatio).toInt().coerceIn(1, image.width)
            Rect((image.width - w) / 2, 0, (image.width - w) / 2 + w, image.height)
        } else {
            // Source taller or equal: the height is cropped. E.g. a 600×1200 image into a 2:1
            // target gives h = 300, so src spans y 450..750.
            val h = (image.width / targetRatio).toInt().coerceIn(1, image.height)
            Rect(0, (image.height - h) / 2, image.width, (image.height - h) / 2 + h)
        }
        // The rounded rectangle is drawn first as a mask. SRC_IN then keeps image pixels only
        // where that mask is opaque, which gives the rounded corners.
        canvas.drawRoundRect(bounds, radius, radius, paint)
        paint.xfermode = android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(image, src, bounds, paint)
    } else {
        paint.color = color
        canvas.drawRoundRect(bounds, radius, radius, paint)
    }
    return out
}
