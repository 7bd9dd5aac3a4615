/*
 * Shows the battery level as a progress bar and percentage on a desktop widget, inside a custom
 * frame image and background. A full rebuild reads level and status from BatteryManager and draws
 * the battery fields with the bean's font colour. It then applies the frame and background, click
 * target and overdue handling, pushes the views, and asks AppForegroundService to register its
 * battery receiver. On a battery-change broadcast, onReceive redraws the battery fields from
 * extras. It also looks the widget's WidgetCustomBean up in the cached widget list by id, so the
 * frame and background are reapplied to the fresh views when a match exists.
 */
package com.prirovio.fundesktopcomponent.deskComponent.component

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.BatteryManager
import android.view.View
import android.widget.RemoteViews
import androidx.annotation.ColorInt

import com.google.gson.reflect.TypeToken
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseAppWidgetProvider
import com.prirovio.fundesktopcomponent.deskComponent.bean.bgSmallBitmapOrTransparent
import com.prirovio.fundesktopcomponent.deskComponent.configure.AppForegroundService
import com.prirovio.fundesktopcomponent.deskComponent.configure.CacheConfig
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean
import com.prirovio.fundesktopcomponent.util.FileCache
import com.prirovio.fundesktopcomponent.util.GsonUtil

/**
 * 在桌面展示电量
 */
class Battery07Widget : BaseAppWidgetProvider() {

    /**
     * The base handling always runs first; only the two custom actions get extra work.
     */
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        var action = intent.getAction()

        action?.let {
            if (it == "com.prirovio.USER_INFO_CHANGE") {
                val widgetId = intent.getIntExtra("appWidgetId", 0)
                reloadCachedWidget(context, widgetId)
            } else if (it == "com.prirovio.batteryChange") {
                // A missing appWidgetId extra falls back to 0.
                val widgetId = intent.getIntExtra("appWidgetId", 0)
                val isCharging: Boolean = intent.getBooleanExtra("isCharging", false)
                // Without a batteryLevel extra the green bar is shown at 50.
                val batteryLevel = intent.getIntExtra("batteryLevel", 50)
                // The colour comes from the broadcast; #242933 is used when the extra is absent.
                val fontColor = intent.getIntExtra("fontColor", Color.parseColor("#242933"))
                val views = RemoteViews(
                    context.packageName,
                    R.layout.widget_battery_07
                )
                // 加载电量信息
                loadBatteryStatusView(views, isCharging, batteryLevel,fontColor)

                // With no cache file or no entry for this id, the frame and background are not set
                // on these views.
                findCustomBean(context, widgetId)?.let {
                    // 更新 帧信息
                    applyFrameAndBg(views,it)

                }

                val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)
                // Sent after the optional frame and background step, so the push includes them
                // when found.
                appWidgetManager.partiallyUpdateAppWidget(widgetId, views)

            }
        }
    }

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

        // If the battery service lookup yields null, the let block below is skipped and the bars
        // keep the layout's state. A FULL status counts as charging.
        val views = RemoteViews(
            context.packageName,
            R.layout.widget_battery_07
        )

        // 读取电量
        val batteryManager =
            context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
        batteryManager?.let {
            //获取当前电量
            val batPct = it.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            // 电池状态
            val batteryStatus = it.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS)
            // 是否正在充电
            val isCharging =
                batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING || batteryStatus == BatteryManager.BATTERY_STATUS_FULL
            // 加载电量信息
            loadBatteryStatusView(views, isCharging, batPct,widgetCustomBean.fontColor)
        }

        // 更新tv背景图
        applyFrameAndBg(views,widgetCustomBean)

        // 设置帧或背景图的点击事件
        clickToWidgetCustomActivity(context, views, widgetCustomBean, appWidgetId)

        // 处理过期事件
        dealWidgetOverDue(context, appWidgetId, views, Battery07Widget::class.java)

        // Sent only after all setters above have run.
        appWidgetManager.updateAppWidget(appWidgetId, views)

        // 注册监听
        val appForegroundService = AppForegroundService.getInstance()
        // Nothing is registered when getInstance returns null.
        appForegroundService?.registerBatteryReceiver()
    }

    /**
     * Both bars get the same progress and only their visibility differs, so switching colour needs
     * no other state.
     */
    private fun loadBatteryStatusView(
        views: RemoteViews,
        isCharging: Boolean,
        batteryLevel: Int,
        @ColorInt fontColor:Int
    ) {

        // Levels up to 20 show the red bar, e.g. 20 is red and 21 is green.
        val isRed = batteryLevel <= 20
        views.setViewVisibility(R.id.progressBar_value_red,if(isRed)View.VISIBLE else View.GONE)
        views.setViewVisibility(R.id.progressBar_value_green,if(isRed)View.GONE else View.VISIBLE)
        // Max is fixed at 100, so the level maps straight onto the bar; false keeps the bar
        // determinate.
        views.setProgressBar(R.id.progressBar_value_red,100,batteryLevel,false)
        views.setProgressBar(R.id.progressBar_value_green,100,batteryLevel,false)
        views.setTextViewText(R.id.tv_battery_value, "$batteryLevel%")
        // The font colour is applied to the value text only.
        views.setTextColor(R.id.tv_battery_value,fontColor)
        // GONE removes the charging icon's space when not charging.
        views.setViewVisibility(R.id.iv_charging,if(isCharging) View.VISIBLE else View.GONE)
    }


    /**
     * Sets the frame first, then the background; both views are independent.
     */
    private fun applyFrameAndBg(views:RemoteViews,widgetCustomBean: WidgetCustomBean){
        // 加载帧图片
        widgetCustomBean.resourceImgPathMap?.get(147)?.takeIf { it.isNotBlank() }?.let {
            // A file that fails to decode yields null and is skipped, leaving the frame as it was.
            BitmapFactory.decodeFile(it)?.let { img ->
                views.setImageViewBitmap(R.id.iv_frame, img)
            }
        }
        views.bgSmallBitmapOrTransparent(R.id.iv_bg_img, widgetCustomBean)
    }

    /**
     * Returns the first cached bean whose widgetId matches, or null.
     */
    private fun findCustomBean(context: Context, widgetId:Int):WidgetCustomBean?{
        // Without the cache file there is nothing to search, so it returns early.
        if(!CacheConfig.isHaveCache(context, "my_widget_list.json")){
            return null
        }
        // 从缓存读取组件列表
        val data = FileCache.readData(context, "my_widget_list.json")
        // Empty file content is treated like no list and yields null.
        val beans: ArrayList<WidgetCustomBean>? = if (data.isEmpty()) {
            null
        } else {
            // The TypeToken keeps the element type, so Gson builds WidgetCustomBean items rather
            // than generic maps.
            val listType = object : TypeToken<ArrayList<WidgetCustomBean>>() {}.type
            GsonUtil.gson.fromJson<ArrayList<WidgetCustomBean>>(data, listType)
        }
        // A null parse result becomes an empty list, so the loop below runs zero times.
        val beanList = beans ?: ArrayList()
        for (item in beanList){
            // If several entries share an id, the earliest one in the file wins.
            if(item.widgetId==widgetId){
                return item
            }
        }
        return null
    }

}
