/*
 * Gives the carousel one factory per request, holding the photo paths from the intent. An absent
 * list gives an empty carousel. Each page decodes its file only when requested and rounds it to a
 * square sized from the small widget dimensions.
 */
package com.prirovio.fundesktopcomponent.deskComponent.component

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.util.createRoundedBitmap

/**
 * 单照片轮播组件的 AdapterViewFlipper 数据：Intent 的 dataList（照片路径），每页一张圆角照片。
 */
class SinglePhoto01CarouselWidgetSetService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory =
        PhotoFactory(applicationContext, intent.getStringArrayListExtra("dataList") ?: arrayListOf())

    private class PhotoFactory(
        private val context: Context,
        private val dataList: List<String>
    ) : RemoteViewsFactory {

        // The list is fixed when the factory is built, so there is nothing to load, refresh or
        // release here.
        override fun onCreate() {}

        override fun onDataSetChanged() {}

        override fun onDestroy() {}

        override fun getCount(): Int = dataList.size

        override fun getViewAt(position: Int): RemoteViews {
            val views = RemoteViews(context.packageName, R.layout.item_single_photo_01_carousel)
            // The side is the small width minus the padding on both sides, at least 1. For
            // example, 160 and 12 give 136.
            val size = (context.resources.getDimensionPixelSize(R.dimen.widget_small_width) -
                context.resources.getDimensionPixelSize(R.dimen.widget_small_padding) * 2).coerceAtLeast(1)
            // An out-of-range index or a file that cannot be decoded leaves the item layout's
            // image unchanged.
            dataList.getOrNull(position)?.let { BitmapFactory.decodeFile(it) }?.let { bitmap: Bitmap ->
                views.setImageViewBitmap(R.id.iv_target_img, bitmap.createRoundedBitmap(size, size))
            }
            return views
        }

        override fun getLoadingView(): RemoteViews? = null

        override fun getViewTypeCount(): Int = 1

        override fun getItemId(position: Int): Long = position.toLong()

        override fun hasStableIds(): Boolean = true
    }
}
