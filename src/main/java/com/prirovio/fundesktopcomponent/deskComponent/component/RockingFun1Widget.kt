/*
 * Draws a 2x2 widget with a background and a character image placed at a fixed spot on a square
 * canvas. Full refreshes build the views from the passed config and bind the tap through
 * clickToWidgetCustomActivity; the user info change broadcast rebuilds from the saved widget list
 * instead. Both paths run loadWidgetByConfig, then dealWidgetOverDue, then push the views with
 * updateAppWidget.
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

class RockingFun1Widget : BaseAppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        val action = intent.action
        val appWidgetId = intent.getIntExtra(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID
        )
        // On a user info change the views are rebuilt from the saved widget list; without a
        // matching entry only the overdue handling is applied before the push.
        if ("com.prirovio.USER_INFO_CHANGE" == action) {
            val remoteViews = RemoteViews(context.packageName, R.layout.rocking_fun_1_widget)
            val widgetCustomBean = findWidgetCustomBean(context, appWidgetId)
            if (widgetCustomBean != null) {
                loadWidgetByConfig(context, remoteViews, widgetCustomBean)
                clickToWidgetCustomActivity(context, remoteViews, widgetCustomBean, appWidgetId)
            }
            dealWidgetOverDue(
                context,
                appWidgetId,
                remoteViews,
                RockingFun1Widget::class.java
            )
            AppWidgetManager.getInstance(context)
                .updateAppWidget(appWidgetId, remoteViews)
        }
    }

    override fun updateWidgetByWidgetCustomBean(
        context: Context,
        widgetCustomBean: WidgetCustomBean,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        // Rebuilds from the config passed in, binds the tap, then applies overdue handling last,
        // just before the push.
        super.updateWidgetByWidgetCustomBean(context, widgetCustomBean, appWidgetManager, appWidgetId)
        val remoteViews = RemoteViews(context.packageName, R.layout.rocking_fun_1_widget)
        loadWidgetByConfig(context, remoteViews, widgetCustomBean)
        clickToWidgetCustomActivity(context, remoteViews, widgetCustomBean, appWidgetId)
        dealWidgetOverDue(
            context,
            appWidgetId,
            remoteViews,
            RockingFun1Widget::class.java
        )
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
    }

    private fun loadWidgetByConfig(
        context: Context,
        remoteViews: RemoteViews,
        widgetCustomBean: WidgetCustomBean
    ) {
        remoteViews.bgSmallBitmapOrTransparent(
            R.id.iv_bg_img,
            widgetCustomBean,
        )

        // 139: character image path key
        val characterPath = widgetCustomBean.resourceImgPathMap
            ?.get(139)
            ?.takeIf { it.isNotBlank() }
        // A missing or blank path, or a file that fails to decode, leaves iv_character as the
        // layout defines it.
        val characterBitmap = characterPath?.let { decodeCharacterBitmap(context, it) }
        if (characterBitmap != null) {
            remoteViews.setImageViewBitmap(R.id.iv_character, characterBitmap)
        }
    }

    /**
     * Sizes are given in units of the 2x2 item size and scaled to an output square as wide as the
     * small widget minus padding on both sides; returns null when decoding fails.
     */
    private fun decodeCharacterBitmap(context: Context, characterPath: String): Bitmap? {
        val bitmap = BitmapFactory.decodeFile(
            characterPath,
            BitmapFactory.Options().apply {
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }
        ) ?: return null

        val resources = context.resources
        val canvasSize = resources
            .getDimensionPixelSize(R.dimen.widget_item_2x2_size)
            .coerceAtLeast(1)
        val characterWidth = resources
            .getDimensionPixelSize(R.dimen.widget_rocking_fun_1_character_width)
            .toFloat()
        val characterHeight = resources
            .getDimensionPixelSize(R.dimen.widget_rocking_fun_1_character_height)
            .toFloat()
        val outputSize = (
            resources.getDimensionPixelSize(R.dimen.widget_small_width) -
                resources.getDimensionPixelSize(R.dimen.widget_small_padding) * 2
            ).coerceAtLeast(1)
        // Converts item units to output pixels: with a 200 canvas and a 150 output the scale is
        // 0.75, so a 120-wide character becomes 90 wide and left is (150 - 90) / 2 = 30, centering
        // it horizontally.
        val scaleToOutput = outputSize.toFloat() / canvasSize
        val left = (outputSize - characterWidth * scaleToOutput) / 2f
        // The top offset is in output pixels and is not scaled.
        val top = 2f
        // The target RectF is the scaled character box on an outputSize square;
        // composeFitCenterOnCanvas runs first and softenOpaqueEdges is applied to its result.
        return bitmap.composeFitCenterOnCanvas(
            outputSize,
            outputSize,
            RectF(
                left,
                top,
                left + characterWidth * scaleToOutput,
                top + characterHeight * scaleToOutput
            )
        ).softenOpaqueEdges()
    }

    private fun findWidgetCustomBean(context: Context, appWidgetId: Int): WidgetCustomBean? {
        if (!CacheConfig.isHaveCache(context, "my_widget_list.json")) return null
        val readData = FileCache.readData(context, "my_widget_list.json")
        // ifEmpty turns an empty read into null so Gson is never handed an empty string.
        val cachedWidgets: ArrayList<WidgetCustomBean>? = readData.ifEmpty {
            null
        }?.let {
            GsonUtil.gson.fromJson<ArrayList<WidgetCustomBean>>(
                it,
                object : TypeToken<ArrayList<WidgetCustomBean>>() {}.type
            )
        }
        if (cachedWidgets == null) return null

        // Prefers the entry with this id and the rocking_fun_1 type, falling back to any entry
        // with the same id.
        return cachedWidgets.firstOrNull {
            it.widgetId == appWidgetId && it.widgetType == "rocking_fun_1"
        } ?: cachedWidgets.firstOrNull { it.widgetId == appWidgetId }
    }
}
