/*
 * Shows a home-screen widget that displays one photo at a time from a widget's configured list and
 * moves to the next photo on each tap, with a slide animation. A tap arrives as a broadcast
 * carrying the widget id. onReceive looks up that widget's saved configuration in the cached JSON
 * list, advances a per-widget index kept in shared preferences, and rebuilds the whole
 * RemoteViews. loadWidgetByConfig fills the photo container with either one static page, or an
 * outgoing page and an incoming page, each holding a center-cropped bitmap. A companion set of
 * widget ids, used only under synchronization and cleared on the main looper after the slide
 * duration, rejects taps while an animation is still running.
 */
package com.prirovio.fundesktopcomponent.deskComponent.component

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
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

/**
 * The base class drives regular updates through updateWidgetByWidgetCustomBean, while taps and
 * user-info broadcasts are handled in onReceive.
 */
class PhotoClickCarouselBigWidget : BaseAppWidgetProvider() {

    /**
     * Base handling runs first so standard widget broadcasts are still processed; only intents
     * with an action and a valid widget id go further.
     */
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        val action = intent.action ?: return
        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return
        when (action) {
            CLICK_EVENT -> {
                val widget = findWidgetCustomBean(context, appWidgetId) ?: return
                val photos = WidgetNormalResourceHelper.displayPhotoPathList(widget.resourceImgPathMap)
                // With zero or one photo there is nothing to move to, so the tap is dropped before
                // the widget id is locked.
                if (photos.size <= 1) return
                // Ignore clicks while the slide animation of this widget is still running
                synchronized(switchingWidgetIds) {
                    // Set.add returns false when the id is already present, which is how a second
                    // tap inside the window is rejected.
                    if (!switchingWidgetIds.add(appWidgetId)) return
                }
                // The index is saved before rendering so that pushWidget reads the new position;
                // with 3 photos at index 2 the next index becomes 0.
                advanceIndex(context, appWidgetId, widget)
                pushWidget(context, widget, appWidgetId, animate = true)
                // The id is unlocked after SLIDE_DURATION_MS on the main looper, which matches the
                // time the in and out pages take to move.
                handler.postDelayed({
                    synchronized(switchingWidgetIds) {
                        switchingWidgetIds.remove(appWidgetId)
                    }
                }, SLIDE_DURATION_MS)
            }

            "com.prirovio.USER_INFO_CHANGE" -> {
                // Rebuilds without animation; even when no configuration is found, the click
                // intents and overdue handling are still applied so the widget stays tappable.
                val widget = findWidgetCustomBean(context, appWidgetId)
                val remoteViews = RemoteViews(context.packageName, R.layout.photo_click_carousel_big_widget)
                if (widget != null) {
                    loadWidgetByConfig(context, remoteViews, widget, appWidgetId, animate = false)
                }
                bindClick(context, remoteViews, appWidgetId)
                dealWidgetOverDue(context, appWidgetId, remoteViews, PhotoClickCarouselBigWidget::class.java)
                val appWidgetManager = AppWidgetManager.getInstance(context)
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
            }
        }
    }

    /**
     * Regular update path: the base class work runs first, then a static render of the current
     * photo.
     */
    override fun updateWidgetByWidgetCustomBean(
        context: Context,
        widgetCustomBean: WidgetCustomBean,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
    ) {
        super.updateWidgetByWidgetCustomBean(context, widgetCustomBean, appWidgetManager, appWidgetId)
        pushWidget(context, widgetCustomBean, appWidgetId, animate = false)
    }

    /**
     * Each push builds fresh RemoteViews and replaces the widget's full content, so click intents
     * and overdue handling must be reapplied every time.
     */
    private fun pushWidget(
        context: Context,
        widgetCustomBean: WidgetCustomBean,
        appWidgetId: Int,
        animate: Boolean,
    ) {
        val views = RemoteViews(context.packageName, R.layout.photo_click_carousel_big_widget)
        loadWidgetByConfig(context, views, widgetCustomBean, appWidgetId, animate)
        bindClick(context, views, appWidgetId)
        dealWidgetOverDue(context, appWidgetId, views, PhotoClickCarouselBigWidget::class.java)
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views)
    }

    private fun loadWidgetByConfig(
        context: Context,
        views: RemoteViews,
        widgetCustomBean: WidgetCustomBean,
        appWidgetId: Int,
        animate: Boolean,
    ) {
        // Clears any children the layout places in fl_photos so that only the pages added below
        // appear.
        views.removeAllViews(R.id.fl_photos)
        val photos = WidgetNormalResourceHelper.displayPhotoPathList(widgetCustomBean.resourceImgPathMap)
        // With no photos, a single page with a null path is shown, which photoPage renders as the
        // car_preview drawable.
        if (photos.isEmpty()) {
            views.addView(
                R.id.fl_photos,
                photoPage(context, null, appWidgetId, R.layout.photo_click_carousel_page),
            )
            return
        }
        val currentIndex = currentIndex(context, appWidgetId, photos.size)
        // The previous photo goes in the out layout, followed by the current photo in the in
        // layout. prevIndex wraps around, so index 0 with 4 photos gives (0 - 1 + 4) % 4 = 3.
        if (animate && photos.size > 1) {
            val prevIndex = (currentIndex - 1 + photos.size) % photos.size
            views.addView(
                R.id.fl_photos,
                photoPage(context, photos[prevIndex], appWidgetId, R.layout.photo_click_carousel_page_out),
            )
            views.addView(
                R.id.fl_photos,
                photoPage(context, photos[currentIndex], appWidgetId, R.layout.photo_click_carousel_page_in),
            )
        } else {
            views.addView(
                R.id.fl_photos,
                photoPage(context, photos[currentIndex], appWidgetId, R.layout.photo_click_carousel_page),
            )
        }
    }

    /**
     * A blank path or a file that cannot be decoded falls back to car_preview. Each page carries
     * its own click intent so that taps on the image reach this provider too.
     */
    private fun photoPage(context: Context, path: String?, appWidgetId: Int, layoutId: Int): RemoteViews {
        val pageViews = RemoteViews(context.packageName, layoutId)
        if (!path.isNullOrBlank()) {
            val bitmap = decodeFillBitmap(context, path)
            if (bitmap != null) {
                pageViews.setImageViewBitmap(R.id.iv_page_photo, bitmap)
            } else {
                pageViews.setImageViewResource(R.id.iv_page_photo, R.drawable.car_preview)
            }
        } else {
            pageViews.setImageViewResource(R.id.iv_page_photo, R.drawable.car_preview)
        }
        pageViews.setOnClickPendingIntent(R.id.iv_page_photo, clickPendingIntent(context, appWidgetId))
        return pageViews
    }

    /**
     * The same PendingIntent goes on both the root and the photo container, so a tap anywhere on
     * the widget advances it.
     */
    private fun bindClick(context: Context, views: RemoteViews, appWidgetId: Int) {
        val pendingIntent = clickPendingIntent(context, appWidgetId)
        views.setOnClickPendingIntent(R.id.fl_widget, pendingIntent)
        views.setOnClickPendingIntent(R.id.fl_photos, pendingIntent)
    }

    /**
     * Using the widget id as the request code gives each widget its own PendingIntent.
     * FLAG_UPDATE_CURRENT refreshes the extras of an existing intent for the same id.
     */
    private fun clickPendingIntent(context: Context, appWidgetId: Int): PendingIntent {
        val intent = Intent(context, PhotoClickCarouselBigWidget::class.java).apply {
            action = CLICK_EVENT
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        }
        return PendingIntent.getBroadcast(
            context,
            appWidgetId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
        )
    }

    /**
     * Stores (index + 1) % size under the widget id as a string key; this does nothing for one or
     * fewer photos.
     */
    private fun advanceIndex(context: Context, appWidgetId: Int, widgetCustomBean: WidgetCustomBean) {
        val photos = WidgetNormalResourceHelper.displayPhotoPathList(widgetCustomBean.resourceImgPathMap)
        if (photos.size <= 1) return
        val helper = SharedPreferencesHelper(context, PREF_INDEX_NAME)
        val index = currentIndex(context, appWidgetId, photos.size)
        helper.putInt(appWidgetId.toString(), (index + 1) % photos.size)
    }

    /**
     * mod, unlike %, keeps the result between 0 and size - 1 even if the stored value is negative
     * or the list has shrunk. A stored 5 with 3 photos gives 2, and -1 gives 2.
     */
    private fun currentIndex(context: Context, appWidgetId: Int, size: Int): Int {
        if (size <= 0) return 0
        val index = SharedPreferencesHelper(context, PREF_INDEX_NAME)
            .getInt(appWidgetId.toString(), 0)
        return index.mod(size)
    }

    /**
     * The target size is the big widget dimension minus padding on both sides, at least 1 px. The
     * result is null when the file cannot be decoded. DENSITY_NONE stops the bitmap being rescaled
     * for screen density.
     */
    private fun decodeFillBitmap(context: Context, path: String): Bitmap? {
        val source = BitmapFactory.decodeFile(path) ?: return null
        val resources = context.resources
        val targetWidth = (resources.getDimensionPixelSize(R.dimen.widget_big_width) -
            resources.getDimensionPixelSize(R.dimen.widget_big_padding) * 2).coerceAtLeast(1)
        val targetHeight = (resources.getDimensionPixelSize(R.dimen.widget_big_height) -
            resources.getDimensionPixelSize(R.dimen.widget_big_padding) * 2).coerceAtLeast(1)
        val cropped = centerCropToSize(source, targetWidth, targetHeight)
        return Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
            .apply {
                density = Bitmap.DENSITY_NONE
                eraseColor(0)
                Canvas(this).drawBitmap(
                    cropped,
                    null,
                    Rect(0, 0, targetWidth, targetHeight),
                    Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG),
                )
            }
    }

    /**
     * Takes the largest centered region with the target aspect ratio. For a 4000x3000 source and a
     * 300x150 target, the target ratio is 2.0 and the source ratio is 1.33, so the width stays
     * 4000, the height becomes 2000 and top is 500.
     */
    private fun centerCropToSize(src: Bitmap, targetW: Int, targetH: Int): Bitmap {
        val sourceRatio = src.width.toFloat() / src.height.coerceAtLeast(1)
        val targetRatio = targetW.toFloat() / targetH.coerceAtLeast(1)
        val cropWidth: Int
        val cropHeight: Int
        if (sourceRatio > targetRatio) {
            cropHeight = src.height
            cropWidth = (src.height * targetRatio).toInt().coerceAtLeast(1).coerceAtMost(src.width)
        } else {
            cropWidth = src.width
            cropHeight = (src.width / targetRatio).toInt().coerceAtLeast(1).coerceAtMost(src.height)
        }
        // Halving the leftover space centers the crop; the clamps keep left and top from going
        // negative.
        val left = ((src.width - cropWidth) / 2).coerceAtLeast(0)
        val top = ((src.height - cropHeight) / 2).coerceAtLeast(0)
        return Bitmap.createBitmap(src, left, top, cropWidth, cropHeight)
    }

    /**
     * Returns null when the cache file is missing or empty. Otherwise it prefers an entry matching
     * both the id and the photo_click_carousel_big type, then falls back to any entry with the
     * same id.
     */
    private fun findWidgetCustomBean(context: Context, appWidgetId: Int): WidgetCustomBean? {
        if (!CacheConfig.isHaveCache(context, "my_widget_list.json")) return null
        val json = FileCache.readData(context, "my_widget_list.json")
        val type = object : TypeToken<ArrayList<WidgetCustomBean>>() {}.type
        val cacheList = if (json.isEmpty()) null else GsonUtil.gson.fromJson<ArrayList<WidgetCustomBean>>(json, type)
        if (cacheList == null) return null
        return cacheList.find {
            it.widgetId == appWidgetId && it.widgetType == "photo_click_carousel_big"
        } ?: cacheList.find { it.widgetId == appWidgetId }
    }

    /**
     * State kept here is shared by every provider instance in the process, since a new receiver
     * object handles each broadcast.
     */
    companion object {
        private const val PREF_INDEX_NAME = "photo_click_carousel_index"
        private const val SLIDE_DURATION_MS = 400L
        /**
         * Main-looper handler used only to release animation locks after a delay.
         */
        private val handler = Handler(Looper.getMainLooper())
        /**
         * Ids of widgets whose slide animation is running; read and written only inside
         * synchronized blocks, because taps and delayed releases can touch it from different
         * threads.
         */
        private val switchingWidgetIds = mutableSetOf<Int>()
    }
}
