/*
 * Shows one photo over the small background. The update path loads the image and background, adds
 * the click action and overdue handling, and pushes the views with a single updateAppWidget call.
 * A USER_INFO_CHANGE broadcast reruns the update through reloadCachedWidget with the id from the
 * intent.
 */
package com.prirovio.fundesktopcomponent.deskComponent.component

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.RemoteViews
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseAppWidgetProvider
import com.prirovio.fundesktopcomponent.deskComponent.bean.bgSmallBitmapOrTransparent
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean
import com.prirovio.fundesktopcomponent.util.scaleCompress

class SinglePhoto02Widget:BaseAppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action == "com.prirovio.USER_INFO_CHANGE") {
            val appWidgetId =
                intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID)
            // A missing appWidgetId extra falls back to INVALID_APPWIDGET_ID, which is passed on
            // unchanged.
            reloadCachedWidget(context, appWidgetId)
        }
    }

    /**
     * 根据传入的参数更新小组件
     * @param context Context
     * @param widgetCustomBean WidgetCustomBean
     * @param appWidgetManager AppWidgetManager
     * @param appWidgetId Int
     */
    override fun updateWidgetByWidgetCustomBean(
        context: Context,
        widgetCustomBean: WidgetCustomBean,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        super.updateWidgetByWidgetCustomBean(
            context,
            widgetCustomBean,
            appWidgetManager,
            appWidgetId,
        )

        val remoteViews = RemoteViews(
            context.packageName, R.layout.single_photo_02_widget
        )
        loadWidgetByConfig(remoteViews, widgetCustomBean)
        clickToWidgetCustomActivity(context, remoteViews, widgetCustomBean, appWidgetId)

        //组件过期重新加载
        dealWidgetOverDue(context, appWidgetId, remoteViews, SinglePhoto02Widget::class.java)

        // Pushing last means the image, background, click action and overdue handling all reach
        // the launcher together.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
    }

    /**
     * 根据配置加载widget
     * @param remoteViews RemoteViews
     * @param widgetCustomBean WidgetCustomBean
     */
    private fun loadWidgetByConfig(
        remoteViews: RemoteViews,
        widgetCustomBean: WidgetCustomBean
    ) {
        //加载图片
        widgetCustomBean.resourceImgPathMap?.get(25)
            ?.let { storePath ->
                val customBitmap: Bitmap = BitmapFactory.decodeFile(storePath) ?: return@let
                // Only key 25 is read. Without it, the image view keeps its layout content. The
                // decoded file goes through scaleCompress before it is handed to the RemoteViews.
                remoteViews.setImageViewBitmap(R.id.iv_target_img, customBitmap.scaleCompress())
            }

        //有没有设置背景 没有设置用透明色
        remoteViews.bgSmallBitmapOrTransparent(R.id.iv_bg_img, widgetCustomBean)
    }
}
