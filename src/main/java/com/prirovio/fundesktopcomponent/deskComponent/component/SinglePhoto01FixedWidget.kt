/*
 * Shows one fixed photo, rounded, over the small background. The update path builds the views with
 * the image and background, adds the click action and overdue handling, then pushes them in one
 * updateAppWidget call. A USER_INFO_CHANGE broadcast reruns the update through reloadCachedWidget.
 */
package com.prirovio.fundesktopcomponent.deskComponent.component

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.widget.RemoteViews
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseAppWidgetProvider
import com.prirovio.fundesktopcomponent.deskComponent.bean.bgSmallBitmapOrTransparent
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean
import com.prirovio.fundesktopcomponent.util.createRoundedBitmap
import com.prirovio.fundesktopcomponent.util.dp2px

class SinglePhoto01FixedWidget : BaseAppWidgetProvider() {
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action == "com.prirovio.USER_INFO_CHANGE") {
            val appWidgetId =
                intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID)
            // A missing appWidgetId extra falls back to INVALID_APPWIDGET_ID before reaching
            // reloadCachedWidget.
            reloadCachedWidget(context, appWidgetId)
        }
    }

    /**
     * 根据传入的各种参数更新对应的小组件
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

        val remoteViews = RemoteViews(context.packageName, R.layout.single_photo_01_fixed_widget)

        loadWidgetByConfig(remoteViews, widgetCustomBean)

        clickToWidgetCustomActivity(context, remoteViews, widgetCustomBean, appWidgetId)

        //组件过期重新加载
        dealWidgetOverDue(context, appWidgetId, remoteViews, SinglePhoto01FixedWidget::class.java)

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
    }

    /**
     * 更加配置加载widget
     * @param remoteViews RemoteViews
     * @param widgetCustomBean WidgetCustomBean
     */
    private fun loadWidgetByConfig(remoteViews: RemoteViews, widgetCustomBean: WidgetCustomBean) {

        //加载图片
        widgetCustomBean.resourceImgPathMap?.get(21)
            ?.let { storePath: String ->
                val customBitmap = BitmapFactory.decodeFile(storePath) ?: return@let
                // Only key 21 of resourceImgPathMap is read. A null map or a missing key skips the
                // image and leaves iv_target_img as the layout sets it. The decoded bitmap is
                // rounded to a 165dp square converted to pixels, for example 495px at density 3.
                remoteViews.setImageViewBitmap(
                    R.id.iv_target_img,
                    customBitmap.createRoundedBitmap(
                        165.0f.dp2px().toInt(), 165.0f.dp2px().toInt()
                    )
                )
            }

        // The background is set whether or not a photo exists.
        remoteViews.bgSmallBitmapOrTransparent(R.id.iv_bg_img, widgetCustomBean)
    }
}
