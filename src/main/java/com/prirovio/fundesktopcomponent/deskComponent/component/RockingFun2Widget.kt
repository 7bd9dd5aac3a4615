/*
 * Draws a 2x2 widget with a background and a character image on top of it. The full update path
 * receives its bean directly and also attaches the click action. A USER_INFO_CHANGE broadcast
 * instead looks the bean up in the cached my_widget_list.json. Both paths run loadWidgetByConfig,
 * then dealWidgetOverDue, then push the views with one updateAppWidget call, so every setter is
 * applied before the push.
 */
package com.prirovio.fundesktopcomponent.deskComponent.component

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.widget.RemoteViews
import com.google.gson.reflect.TypeToken
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseAppWidgetProvider
import com.prirovio.fundesktopcomponent.deskComponent.bean.bgSmallBitmapOrTransparent
import com.prirovio.fundesktopcomponent.deskComponent.configure.CacheConfig
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean
import com.prirovio.fundesktopcomponent.util.composeFitCenterOnCanvas
import com.prirovio.fundesktopcomponent.util.softenOpaqueEdges
import com.prirovio.fundesktopcomponent.util.FileCache
import com.prirovio.fundesktopcomponent.util.GsonUtil

/**
 * 摇一摇 2x2：参数从 my_widget_list 读取（按 widgetId 查找）。
 */
class RockingFun2Widget: BaseAppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action == "com.prirovio.USER_INFO_CHANGE") {
            // If no bean is found for this id, the fresh layout is still pushed, with only the
            // overdue handling applied.
            val appWidgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID)
            val views = RemoteViews(context.packageName, R.layout.rocking_fun_2_widget)
            findWidgetCustomBean(context, appWidgetId)?.let { bean ->
                loadWidgetByConfig(context, views, bean)
                clickToWidgetCustomActivity(context, views, bean, appWidgetId)
            }
            dealWidgetOverDue(context, appWidgetId, views, RockingFun2Widget::class.java)
            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views)
        }
    }

    override fun updateWidgetByWidgetCustomBean(
        context: Context,
        widgetCustomBean: WidgetCustomBean,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        super.updateWidgetByWidgetCustomBean(context, widgetCustomBean, appWidgetManager, appWidgetId)
        val views = RemoteViews(context.packageName, R.layout.rocking_fun_2_widget)
        loadWidgetByConfig(context, views, widgetCustomBean)
        clickToWidgetCustomActivity(context, views, widgetCustomBean, appWidgetId)
        dealWidgetOverDue(context, appWidgetId, views, RockingFun2Widget::class.java)
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    private fun loadWidgetByConfig(context: Context, views: RemoteViews, widgetCustomBean: WidgetCustomBean) {
        views.bgSmallBitmapOrTransparent(R.id.iv_bg_img, widgetCustomBean)
        // The background is always applied. The character is drawn only when key 143 holds a
        // non-blank path and that file decodes; otherwise iv_character keeps whatever the layout
        // gives it.
        val characterPath = widgetCustomBean.resourceImgPathMap?.get(143)?.takeIf { it.isNotBlank() } ?: return
        val bmp = decodeCharacterBitmap(context, characterPath) ?: return
        views.setImageViewBitmap(R.id.iv_character, bmp)
    }

    /**
     * 将角色图按基础 2x2 尺寸到背景边框（widget_small）的缩放比例，
     * fitCenter 到水平居中、距顶部 2px 的目标框内。
     */
    private fun decodeCharacterBitmap(context: Context, path: String): Bitmap? {
        val opts = BitmapFactory.Options().apply { inPreferredConfig = Bitmap.Config.ARGB_8888 }
        val src = BitmapFactory.decodeFile(path, opts) ?: return null
        val res = context.resources
        // The divisor and the canvas side are each clamped to at least 1, so a zero dimension can
        // neither divide by zero nor ask for an empty bitmap.
        val canvasSize = res.getDimensionPixelSize(R.dimen.widget_item_2x2_size).coerceAtLeast(1)
        val characterWidth = res.getDimensionPixelSize(R.dimen.widget_rocking_fun_2_character_width)
        val characterHeight = res.getDimensionPixelSize(R.dimen.widget_rocking_fun_2_character_height)
        val targetSize = (res.getDimensionPixelSize(R.dimen.widget_small_width) -
                res.getDimensionPixelSize(R.dimen.widget_small_padding) * 2).coerceAtLeast(1)
        // 缩放后角色框在背景边框里的几何
        val scale = targetSize.toFloat() / canvasSize
        // Example: a base of 200px and a small width of 180px with 10px padding give targetSize
        // 160 and scale 0.8. A 150x120 crop box then becomes 120x96, and left is (160-120)/2 = 20,
        // so the rect is (20, 2, 140, 98).
        val dstW = characterWidth * scale
        val dstH = characterHeight * scale
        val left = (targetSize - dstW) / 2f
        val top = 2f
        // The canvas is targetSize on each side, matching the padded background frame, and the
        // source image is placed into the scaled rect.
        val out = src.composeFitCenterOnCanvas(targetSize, targetSize, RectF(left, top, left + dstW, top + dstH))
        // 软化不透明边缘
        return out.softenOpaqueEdges()
    }

    private fun findWidgetCustomBean(context: Context, appWidgetId: Int): WidgetCustomBean? {
        // Returns null when the cache file is absent, when its text is empty, or when Gson yields
        // null.
        if (!CacheConfig.isHaveCache(context, "my_widget_list.json")) return null
        val json = FileCache.readData(context, "my_widget_list.json")
        if (json.isEmpty()) return null
        val type = object : TypeToken<ArrayList<WidgetCustomBean>>() {}.type
        val all = GsonUtil.gson.fromJson<ArrayList<WidgetCustomBean>>(json, type) ?: return null
        // An entry matching both the id and the rocking_fun_2 type wins. Failing that, the first
        // entry with the id alone is used, so an entry stored under another type still yields a
        // bean.
        return all.firstOrNull { it.widgetId == appWidgetId && it.widgetType == "rocking_fun_2" }
            ?: all.firstOrNull { it.widgetId == appWidgetId }
    }
}
