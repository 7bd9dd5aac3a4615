/*
 * Shows a photo carousel. All image paths of the bean are handed to
 * SinglePhoto01CarouselWidgetSetService as the remote adapter of an AdapterViewFlipper. The layout
 * holds five flippers, and carouseTime picks the single one that is shown and bound while the
 * other four are hidden. A USER_INFO_CHANGE broadcast reruns the update through reloadCachedWidget
 * with the id taken from the intent. The full update path builds the views, adds the click action
 * and overdue handling, and pushes everything last in one call.
 */
package com.prirovio.fundesktopcomponent.deskComponent.component

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RemoteViews
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseAppWidgetProvider
import com.prirovio.fundesktopcomponent.deskComponent.bean.bgSmallBitmapOrTransparent
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean

class SinglePhoto01CarouselWidget:BaseAppWidgetProvider() {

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
     * 根据传入的参数更新小组件UI
     * @param context Context
     * @param appWidgetManager AppWidgetManager 窗口管理者 更新组件实质就是靠这个功能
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
            appWidgetId
        )

        //使用 AdapterViewFlipper 来实现轮播
        val remoteViews = RemoteViews(
            context.packageName, R.layout.single_photo_01_carousel_widget
        )

        // The carousel and background are set before the click action and overdue handling, so
        // that one updateAppWidget call carries all of them.
        loadWidgetByConfig(context, remoteViews, widgetCustomBean, appWidgetManager, appWidgetId)

        clickToWidgetCustomActivity(context, remoteViews, widgetCustomBean, appWidgetId)

        //组件过期重新加载
        dealWidgetOverDue(
            context, appWidgetId, remoteViews, SinglePhoto01CarouselWidget::class.java
        )

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
    }

    /**
     * 根据配置更新组件
     * @param context Context
     * @param views RemoteViews
     * @param widgetCustomBean WidgetCustomBean
     * @param appWidgetManager AppWidgetManager
     * @param appWidgetId Int
     */
    private fun loadWidgetByConfig(
        context: Context,
        views: RemoteViews,
        widgetCustomBean: WidgetCustomBean,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        //在外面获取各种参数
        val dataList: ArrayList<String> = arrayListOf<String>()
        // Paths are collected in the map's own iteration order and the keys are dropped. The list
        // is passed on in that order.
        widgetCustomBean.resourceImgPathMap?.values?.forEach { path: String ->
            dataList.add(path)
        }

        //没有选择图片时 不设置轮播数据
        if (dataList.size != 0) {
            //创建一个需要传递的数据
            val intent = Intent(context, SinglePhoto01CarouselWidgetSetService::class.java).apply {
                // The paths travel as the dataList extra and the widget id as the appWidgetId
                // extra.
                putStringArrayListExtra("dataList", dataList)
                putExtra("appWidgetId", appWidgetId)
                data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
            }
            // Only these five values are handled. Any other value binds no adapter and leaves each
            // flipper's visibility as the layout declares it. Adding an interval means adding a
            // flipper to the layout and a branch here that hides all the others.
            when (widgetCustomBean.carouseTime) {
                60000 -> {
                    // Each branch shows exactly one flipper and hides the other four, so the
                    // visible flipper is always the one that gets the adapter.
                    views.setViewVisibility(R.id.adapter_view_flipper_1, View.VISIBLE)
                    views.setViewVisibility(R.id.adapter_view_flipper_5, View.GONE)
                    views.setViewVisibility(R.id.adapter_view_flipper_10, View.GONE)
                    views.setViewVisibility(R.id.adapter_view_flipper_20, View.GONE)
                    views.setViewVisibility(R.id.adapter_view_flipper_30, View.GONE)
                    views.setRemoteAdapter(R.id.adapter_view_flipper_1, intent)
                    // notifyAppWidgetViewDataChanged makes the adapter behind this flipper reload
                    // its data, so a changed photo list shows up even when the adapter intent
                    // looks the same.
                    appWidgetManager.notifyAppWidgetViewDataChanged(
                        appWidgetId, R.id.adapter_view_flipper_1
                    )
                }

                300000 -> {
                    views.setViewVisibility(R.id.adapter_view_flipper_1, View.GONE)
                    views.setViewVisibility(R.id.adapter_view_flipper_5, View.VISIBLE)
                    views.setViewVisibility(R.id.adapter_view_flipper_10, View.GONE)
                    views.setViewVisibility(R.id.adapter_view_flipper_20, View.GONE)
                    views.setViewVisibility(R.id.adapter_view_flipper_30, View.GONE)
                    views.setRemoteAdapter(R.id.adapter_view_flipper_5, intent)
                    appWidgetManager.notifyAppWidgetViewDataChanged(
                        appWidgetId, R.id.adapter_view_flipper_5
                    )
                }

                600000 -> {
                    views.setViewVisibility(R.id.adapter_view_flipper_1, View.GONE)
                    views.setViewVisibility(R.id.adapter_view_flipper_5, View.GONE)
                    views.setViewVisibility(R.id.adapter_view_flipper_10, View.VISIBLE)
                    views.setViewVisibility(R.id.adapter_view_flipper_20, View.GONE)
                    views.setViewVisibility(R.id.adapter_view_flipper_30, View.GONE)
                    views.setRemoteAdapter(R.id.adapter_view_flipper_10, intent)
                    appWidgetManager.notifyAppWidgetViewDataChanged(
                        appWidgetId, R.id.adapter_view_flipper_10
                    )
                }

                1200000 -> {
                    views.setViewVisibility(R.id.adapter_view_flipper_1, View.GONE)
                    views.setViewVisibility(R.id.adapter_view_flipper_5, View.GONE)
                    views.setViewVisibility(R.id.adapter_view_flipper_10, View.GONE)
                    views.setViewVisibility(R.id.adapter_view_flipper_20, View.VISIBLE)
                    views.setViewVisibility(R.id.adapter_view_flipper_30, View.GONE)
                    views.setRemoteAdapter(R.id.adapter_view_flipper_20, intent)
                    appWidgetManager.notifyAppWidgetViewDataChanged(
                        appWidgetId, R.id.adapter_view_flipper_20
                    )
                }

                1800000 -> {
                    views.setViewVisibility(R.id.adapter_view_flipper_1, View.GONE)
                    views.setViewVisibility(R.id.adapter_view_flipper_5, View.GONE)
                    views.setViewVisibility(R.id.adapter_view_flipper_10, View.GONE)
                    views.setViewVisibility(R.id.adapter_view_flipper_20, View.GONE)
                    views.setViewVisibility(R.id.adapter_view_flipper_30, View.VISIBLE)
                    views.setRemoteAdapter(R.id.adapter_view_flipper_30, intent)
                    appWidgetManager.notifyAppWidgetViewDataChanged(
                        appWidgetId, R.id.adapter_view_flipper_30
                    )
                }
            }
        }

        //有没有设置背景 没有设置用透明色 最终要通过一个RemoteViews 加载到桌面上
        views.bgSmallBitmapOrTransparent(R.id.iv_bg_img, widgetCustomBean)
    }
}
