/*
 * Runs a 2x2 home-screen photo carousel that steps to the next photo on each tap. A tap broadcast
 * carries the widget id back to onReceive, which finds the widget's saved config, advances a
 * per-widget index kept in preferences, and rebuilds the views with an outgoing and an incoming
 * page. Full refreshes rebuild with one static page at the stored index. Every rebuild goes
 * through pushWidget, which fills the photo container, rebinds the tap and pushes the views. A
 * shared set of widget ids, cleared on the main looper after the slide duration, drops taps that
 * arrive mid-slide.
 */
package com.prirovio.fundesktopcomponent.deskComponent.component

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.widget.RemoteViews

import com.google.gson.reflect.TypeToken
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseAppWidgetProvider
import com.prirovio.fundesktopcomponent.deskComponent.configure.CacheConfig
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean
import com.prirovio.fundesktopcomponent.deskComponent.store.WidgetNormalResourceHelper
import com.prirovio.fundesktopcomponent.util.FileCache
import com.prirovio.fundesktopcomponent.util.GsonUtil
import com.prirovio.fundesktopcomponent.util.SharedPreferencesHelper

import kotlin.math.min

/**
 * 2x2 small component:
 * - shows a photo carousel;
 * - clicking the component advances to the next photo with a slide transition.
 */
class PhotoClickCarouselSmallWidget : BaseAppWidgetProvider() {

    /**
     * Handles the tap intent built by clickPendingIntent and the user info change broadcast; super
     * is called first for every action.
     */
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        val action = intent.action
        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        // INVALID_APPWIDGET_ID is 0, the same as the default above, so an intent without the id
        // extra stops here.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return

        if (CLICK_EVENT == action) {
            val widgetCustomBean = findWidgetCustomBean(context, appWidgetId) ?: return

            val photoPathList = WidgetNormalResourceHelper.displayPhotoPathList(widgetCustomBean.resourceImgPathMap)
            // With zero or one photo there is nothing to slide to, so the tap neither changes the
            // index nor redraws.
            if (photoPathList.size <= 1) return

            // add returns false when the id is already present, meaning a slide is still running;
            // the tap is dropped rather than queued, so a fast double tap advances only one step.
            synchronized(switchingWidgetIds) {
                if (!switchingWidgetIds.add(appWidgetId)) return
            }

            // The index is saved before pushWidget so loadWidgetByConfig reads the new value as
            // the incoming page and derives the outgoing page from it.
            advanceIndex(context, appWidgetId, widgetCustomBean)
            pushWidget(context, widgetCustomBean, appWidgetId, animate = true)
            
            // The id is released only after SLIDE_DURATION_MS; until then taps on this widget are
            // ignored, while other widget ids are unaffected.
            handler.postDelayed({
                synchronized(switchingWidgetIds) {
                    switchingWidgetIds.remove(appWidgetId)
                }
            }, SLIDE_DURATION_MS)
        } else if ("com.prirovio.USER_INFO_CHANGE" == action) {
            // Rebuilds without animation; when no config is found the views still get the tap
            // intent and the overdue handling before being pushed.
            val widgetCustomBean = findWidgetCustomBean(context, appWidgetId)
            val remoteViews = RemoteViews(context.packageName, R.layout.photo_click_carousel_small_widget)
            if (widgetCustomBean != null) {
                loadWidgetByConfig(context, remoteViews, widgetCustomBean, appWidgetId, animate = false)
            }
            bindClick(context, remoteViews, appWidgetId)
            dealWidgetOverDue(
                context,
                appWidgetId,
                remoteViews,
                PhotoClickCarouselSmallWidget::class.java
            )
            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, remoteViews)
        }
    }

    override fun updateWidgetByWidgetCustomBean(
        context: Context,
        widgetCustomBean: WidgetCustomBean,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        // Full refresh: the base update runs first, then the widget is redrawn statically at the
        // stored index.
        super.updateWidgetByWidgetCustomBean(context, widgetCustomBean, appWidgetManager, appWidgetId)
        pushWidget(context, widgetCustomBean, appWidgetId, animate = false)
    }

    /**
     * Applies visual effects according to the configuration. When animate=true, use the out and in layouts together
     * to simulate a slide transition.
     */
    private fun pushWidget(
        context: Context,
        widgetCustomBean: WidgetCustomBean,
        appWidgetId: Int,
        animate: Boolean
    ) {
        // A fresh RemoteViews is sent with updateAppWidget, which replaces the widget's views
        // instead of merging into the previous ones.
        val remoteViews = RemoteViews(context.packageName, R.layout.photo_click_carousel_small_widget)
        loadWidgetByConfig(context, remoteViews, widgetCustomBean, appWidgetId, animate)
        bindClick(context, remoteViews, appWidgetId)
        // Runs after content and clicks are set, so it acts on the finished views right before
        // they are pushed.
        dealWidgetOverDue(
            context,
            appWidgetId,
            remoteViews,
            PhotoClickCarouselSmallWidget::class.java
        )
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, remoteViews)
    }

    private fun loadWidgetByConfig(
        context: Context,
        remoteViews: RemoteViews,
        widgetCustomBean: WidgetCustomBean,
        appWidgetId: Int,
        animate: Boolean
    ) {
        // Clears any children the container holds so only the pages added below remain.
        remoteViews.removeAllViews(R.id.fl_photos)

        val photoPathList = WidgetNormalResourceHelper.displayPhotoPathList(widgetCustomBean.resourceImgPathMap)
        if (photoPathList.isEmpty()) {
            // With no photos a single static page with the placeholder image is shown.
            remoteViews.addView(
                R.id.fl_photos,
                photoPage(context, null, appWidgetId, R.layout.photo_click_carousel_page)
            )
            return
        }

        // The value is already reduced modulo the list size, so indexing photoPathList cannot go
        // out of range.
        val currentIndex = currentIndex(context, appWidgetId, photoPathList.size)
        if (animate && photoPathList.size > 1) {
            // Steps back one with wrap-around: index 0 in a list of 3 gives (0 - 1 + 3) % 3 = 2,
            // the last photo.
            val prevIndex = (currentIndex - 1 + photoPathList.size) % photoPathList.size
            // The outgoing page shows the photo that was current before the tap; the incoming
            // page, added after it, shows the advanced photo, and their two layouts form the
            // slide.
            remoteViews.addView(
                R.id.fl_photos,
                photoPage(context, photoPathList[prevIndex], appWidgetId, R.layout.photo_click_carousel_page_out)
            )
            remoteViews.addView(
                R.id.fl_photos,
                photoPage(context, photoPathList[currentIndex], appWidgetId, R.layout.photo_click_carousel_page_in)
            )
        } else {
            remoteViews.addView(
                R.id.fl_photos,
                photoPage(context, photoPathList[currentIndex], appWidgetId, R.layout.photo_click_carousel_page)
            )
        }
    }

    /**
     * A blank path, or a file that fails to decode, falls back to the car_preview drawable.
     */
    private fun photoPage(context: Context, photoPath: String?, appWidgetId: Int, layoutId: Int): RemoteViews {
        val remoteViews = RemoteViews(context.packageName, layoutId)
        if (photoPath.isNullOrBlank()) {
            remoteViews.setImageViewResource(R.id.iv_page_photo, R.drawable.car_preview)
        } else {
            val bitmap = decodeFillBitmap(context, photoPath)
            if (bitmap != null) {
                remoteViews.setImageViewBitmap(R.id.iv_page_photo, bitmap)
            } else {
                remoteViews.setImageViewResource(R.id.iv_page_photo, R.drawable.car_preview)
            }
        }
        // The page image gets the same tap intent as the container, so touches on the photo itself
        // also advance the carousel.
        remoteViews.setOnClickPendingIntent(R.id.iv_page_photo, clickPendingIntent(context, appWidgetId))
        return remoteViews
    }

    private fun bindClick(context: Context, remoteViews: RemoteViews, appWidgetId: Int) {
        val pendingIntent = clickPendingIntent(context, appWidgetId)
        remoteViews.setOnClickPendingIntent(R.id.fl_widget, pendingIntent)
        remoteViews.setOnClickPendingIntent(R.id.fl_photos, pendingIntent)
    }

    private fun clickPendingIntent(context: Context, appWidgetId: Int): PendingIntent {
        val intent = Intent(context, PhotoClickCarouselSmallWidget::class.java).apply {
            action = CLICK_EVENT
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        }
        // Using appWidgetId as the request code gives each widget its own PendingIntent, since
        // intents differing only in extras would otherwise match; FLAG_UPDATE_CURRENT refreshes
        // the extras of an existing one.
        return PendingIntent.getBroadcast(
            context,
            appWidgetId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
    }

    private fun advanceIndex(context: Context, appWidgetId: Int, widgetCustomBean: WidgetCustomBean) {
        val photoPathList = WidgetNormalResourceHelper.displayPhotoPathList(widgetCustomBean.resourceImgPathMap)
        if (photoPathList.size <= 1) return
        val config = SharedPreferencesHelper(context, "photo_click_carousel_index")
        val currentIndex = currentIndex(context, appWidgetId, photoPathList.size)
        // Wraps to 0 after the last photo: stored 2 with 3 photos becomes (2 + 1) % 3 = 0. The key
        // is the widget id.
        config.putInt(appWidgetId.toString(), (currentIndex + 1) % photoPathList.size)
    }

    private fun currentIndex(context: Context, appWidgetId: Int, size: Int): Int {
        if (size <= 0) return 0
        val config = SharedPreferencesHelper(context, "photo_click_carousel_index")
        // mod keeps a stale value in range after the list shrinks: stored 4 with 3 photos reads as
        // 1. A missing key reads as 0.
        return config.getInt(appWidgetId.toString(), 0).mod(size)
    }

    /**
     * Center-crops the photo to a square and scales it onto a transparent square as wide as the
     * small widget minus padding on both sides; returns null when the file cannot be decoded.
     */
    private fun decodeFillBitmap(context: Context, photoPath: String): Bitmap? {
        val originBitmap = BitmapFactory.decodeFile(photoPath) ?: return null
        val widgetSize = context.resources.getDimensionPixelSize(R.dimen.widget_small_width) -
                context.resources.getDimensionPixelSize(R.dimen.widget_small_padding) * 2
        val safeSize = widgetSize.coerceAtLeast(1)

        val cropSize = min(originBitmap.width, originBitmap.height).coerceAtLeast(1)
        // For a 400x300 photo, cropSize is 300, cropX is (400 - 300) / 2 = 50 and cropY is 0,
        // keeping the middle 300x300.
        val cropX = ((originBitmap.width - cropSize) / 2).coerceAtLeast(0)
        val cropY = ((originBitmap.height - cropSize) / 2).coerceAtLeast(0)
        val cropBitmap = Bitmap.createBitmap(originBitmap, cropX, cropY, cropSize, cropSize)

        val output = Bitmap.createBitmap(safeSize, safeSize, Bitmap.Config.ARGB_8888).apply {
            // Skip bitmap density scaling when passing to the remote process.
            density = Bitmap.DENSITY_NONE
            eraseColor(Color.TRANSPARENT)
        }
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        // A null source rect draws the whole cropped square, scaled into the full output with
        // filtering.
        canvas.drawBitmap(
            cropBitmap,
            null,
            Rect(0, 0, safeSize, safeSize),
            paint
        )
        return output
    }

    /**
     * Prefers the entry with this id and the photo_click_carousel_small type, falling back to any
     * entry with the same id; a missing cache, empty file or null parse yields null.
     */
    private fun findWidgetCustomBean(context: Context, appWidgetId: Int): WidgetCustomBean? {
        if (!CacheConfig.isHaveCache(context, "my_widget_list.json")) return null
        val json = FileCache.readData(context, "my_widget_list.json")
        val cachedWidgets: ArrayList<WidgetCustomBean>? = json.takeIf { it.isNotEmpty() }?.let {
            GsonUtil.gson.fromJson(it, object : TypeToken<ArrayList<WidgetCustomBean>>() {}.type)
        }
        if (cachedWidgets == null) return null

        return cachedWidgets.firstOrNull {
            it.widgetId == appWidgetId && it.widgetType == "photo_click_carousel_small"
        } ?: cachedWidgets.firstOrNull { it.widgetId == appWidgetId }
    }

    companion object {
        private const val SLIDE_DURATION_MS = 400L
        /**
         * Shared by all instances of this provider and guarded by synchronized; holds the ids
         * whose slide is in progress.
         */
        private val switchingWidgetIds = mutableSetOf<Int>()
        private val handler = Handler(Looper.getMainLooper())
    }
}
