/*
 * Drives every desktop widget from its saved customization. System updates and custom-change
 * broadcasts go through reloadCachedWidget, which looks the widget id up in CacheConfig's list and
 * passes the bean to the overridable updateWidgetByWidgetCustomBean. Subclasses draw there, either
 * on their own or through drawPlainWidget, which also wires the edit click and the members-only
 * overlay before pushing. The overlay's click comes back as a broadcast to the same provider. All
 * per-widget PendingIntents and alarms use the widget id as request code.
 */
package com.prirovio.fundesktopcomponent.base

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.RemoteViews
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.deskComponent.bean.WidgetData
import com.prirovio.fundesktopcomponent.deskComponent.bean.bgBigBitmapOrTransparent
import com.prirovio.fundesktopcomponent.deskComponent.bean.bgSmallBitmapOrTransparent
import com.prirovio.fundesktopcomponent.deskComponent.configure.CacheConfig
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetConfig
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean
import com.prirovio.fundesktopcomponent.deskComponent.store.WidgetNormalResourceHelper
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.util.createRoundedBitmap
import java.util.Calendar

/**
 * 所有桌面组件的基类：
 * - 系统刷新（APPWIDGET_UPDATE）与定制变更（WIDGET_CUSTOM_CHANGE）时按 widgetId 从 my_widget_list.json 重新加载；
 * - 点击组件打开定制页；
 * - 仅会员可用的组件在非会员时盖上过期遮罩，点遮罩记下 [WidgetData.overDueWidgetId] 并打开 App；
 * - 每日零点的定时广播（如 NEW_DAY）。
 */
open class BaseAppWidgetProvider : AppWidgetProvider() {

    /**
     * Named after the runtime subclass, so each widget's logs carry its own provider name.
     */
    protected val TAG: String = javaClass.simpleName

    override fun onReceive(context: Context, intent: Intent) {
        // The base class turns the standard widget broadcasts into onUpdate and onDeleted; only
        // the custom actions are handled below.
        super.onReceive(context, intent)
        // A broadcast without a widget id gives INVALID_APPWIDGET_ID, which both handlers below
        // treat as nothing to do.
        val appWidgetId = intent.getIntExtra(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID
        )
        when (intent.action) {
            WIDGET_CUSTOM_CHANGE -> reloadCachedWidget(context, appWidgetId)
            OVER_DUE_CLICK -> openAppForOverDue(context, appWidgetId)
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // Ids with no saved bean are skipped, so those widgets keep whatever was last drawn.
        appWidgetIds.forEach { reloadCachedWidget(context, it) }
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        // Only alarms made for this provider's runtime class with NEW_DAY and the widget id match.
        // FLAG_NO_CREATE yields null when none exists, so nothing is created just to cancel it.
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager? ?: return
        appWidgetIds.forEach { id ->
            alarmPendingIntent(context, id, javaClass, NEW_DAY, PendingIntent.FLAG_NO_CREATE)
                ?.let { alarmManager.cancel(it) }
        }
    }

    /**
     * 按保存的定制参数绘制组件；子类先调用 super，再构建自己的 RemoteViews 并推送。
     */
    open fun updateWidgetByWidgetCustomBean(
        context: Context,
        widgetCustomBean: WidgetCustomBean,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
    }

    /**
     * 最朴素的绘制：背景、第一张照片（若有）、文字（默认为文案 copy）与字体颜色，加上点击与过期遮罩，
     * 按 WidgetConfig 中的尺寸用 app_widget2x2 / app_widget2x4 布局。只按样式编号登记、没有专门界面的组件用它。
     */
    protected fun drawPlainWidget(
        context: Context,
        widgetCustomBean: WidgetCustomBean,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        text: String? = widgetCustomBean.copy
    ) {
        // A widget type missing from widgetStyleMap, or mapped to anything but "2x4", gets the
        // small layout.
        val isBig = WidgetConfig.widgetStyleMap[widgetCustomBean.widgetType] == "2x4"
        val views = RemoteViews(
            context.packageName,
            if (isBig) R.layout.app_widget2x4 else R.layout.app_widget2x2
        )
        if (isBig) {
            views.bgBigBitmapOrTransparent(R.id.iv_bg_img, widgetCustomBean)
        } else {
            views.bgSmallBitmapOrTransparent(R.id.iv_bg_img, widgetCustomBean)
        }
        // decodeFile gives null for a missing or unreadable file, which hides the photo view just
        // as an empty list does.
        val photo = WidgetNormalResourceHelper.displayPhotoPathList(widgetCustomBean.resourceImgPathMap)
            .firstOrNull()?.let { BitmapFactory.decodeFile(it) }
        if (photo != null) {
            // The photo is a square whose side is the small widget width less the padding on both
            // sides, at least 1 px. For example, a 150 px width with 10 px padding gives 130.
            val size = (context.resources.getDimensionPixelSize(R.dimen.widget_small_width) -
                context.resources.getDimensionPixelSize(R.dimen.widget_small_padding) * 2).coerceAtLeast(1)
            views.setImageViewBitmap(R.id.iv_target_img, photo.createRoundedBitmap(size, size))
            views.setViewVisibility(R.id.iv_target_img, View.VISIBLE)
        } else {
            views.setViewVisibility(R.id.iv_target_img, View.GONE)
        }
        views.setTextViewText(R.id.tv_content, text.orEmpty())
        views.setTextColor(R.id.tv_content, widgetCustomBean.fontColor)
        // Click and overlay go onto the same RemoteViews before the push, because updateAppWidget
        // replaces the widget's whole view set.
        clickToWidgetCustomActivity(context, views, widgetCustomBean, appWidgetId)
        dealWidgetOverDue(context, appWidgetId, views, javaClass)
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * 从缓存中找到该 widgetId 的组件并整体重绘；没有缓存或没有对应组件时不处理。
     */
    fun reloadCachedWidget(context: Context, widgetId: Int) {
        val bean = findCachedWidgetBean(context, widgetId) ?: return
        updateWidgetByWidgetCustomBean(context, bean, AppWidgetManager.getInstance(context), widgetId)
    }

    protected fun findCachedWidgetBean(context: Context, widgetId: Int): WidgetCustomBean? {
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return null
        // The whole list is read on each call; with duplicate ids the first entry wins.
        return CacheConfig.readWidgetList(context).firstOrNull { it.widgetId == widgetId }
    }

    /**
     * 点击背景打开定制页（编辑这个已保存的组件）。
     */
    fun clickToWidgetCustomActivity(
        context: Context,
        views: RemoteViews,
        widgetCustomBean: WidgetCustomBean,
        appWidgetId: Int
    ) {
        val intent = Intent().apply {
            setClassName(context.packageName, WIDGET_CUSTOM_ACTIVITY)
            putExtra("WidgetCustomBean", widgetCustomBean)
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        // The widget id as request code keeps one PendingIntent per widget, since intents that
        // differ only in extras count as equal. FLAG_UPDATE_CURRENT then swaps in the latest bean.
        val pendingIntent = PendingIntent.getActivity(
            context,
            appWidgetId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // Only iv_bg_img takes the click; the photo and text views get none here.
        views.setOnClickPendingIntent(R.id.iv_bg_img, pendingIntent)
    }

    /**
     * 仅会员可用（userRange == 2）的组件在当前用户不是会员时显示过期遮罩，遮罩的点击发给 [cls]（OVER_DUE_CLICK）；
     * 否则去掉遮罩。
     */
    fun dealWidgetOverDue(context: Context, appWidgetId: Int, views: RemoteViews, cls: Class<*>) {
        // Clearing the container first keeps repeated redraws from stacking overlays.
        views.removeAllViews(R.id.fl_over_due)
        // The bean is read again from the cache by id, not taken from the caller.
        val bean = findCachedWidgetBean(context, appWidgetId)
        // A memberStatus of 2 counts as member. A missing cached user counts as non-member, so a
        // logged-out user sees the overlay.
        val isVip = UserInfoCache.getCache(context)?.memberStatus == 2
        if (bean == null || bean.userRange != 2 || isVip) {
            views.setViewVisibility(R.id.fl_over_due, View.GONE)
            return
        }
        val overDueViews = RemoteViews(context.packageName, R.layout.widget_over_due_layout)
        val intent = Intent(context, cls).apply {
            action = OVER_DUE_CLICK
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        }
        // The broadcast goes back to cls and is handled in onReceive. It shares the widget-id
        // request code with the editor click, but broadcast and activity PendingIntents never
        // match each other.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            appWidgetId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        overDueViews.setOnClickPendingIntent(R.id.ll_over_due, pendingIntent)
        views.addView(R.id.fl_over_due, overDueViews)
        views.setViewVisibility(R.id.fl_over_due, View.VISIBLE)
    }

    /**
     * 过期遮罩被点：记下组件 id，首页 onResume 时打开会员组件页；首页已打开就直接回到首页，否则走正常启动。
     */
    private fun openAppForOverDue(context: Context, appWidgetId: Int) {
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return
        // The id is stored before the launch so the home page finds it when it resumes.
        WidgetData.instance.overDueWidgetId = appWidgetId
        // An open home page is brought forward by class name; otherwise the launcher intent starts
        // the app, and without one nothing opens.
        val intent = if (WidgetData.instance.homePageActivityOpen) {
            Intent().setClassName(context.packageName, HOME_PAGE_ACTIVITY)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        } else {
            context.packageManager.getLaunchIntentForPackage(context.packageName)
        } ?: return
        // A receiver has no task of its own, so NEW_TASK is needed to start an activity from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * 从下一个零点起每天向 [cls] 发送一次 [action]（带 widgetId）。同一组件重复设置只保留一个。
     */
    fun setAlarmTask(context: Context, appWidgetId: Int, cls: Class<*>, action: String) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager? ?: return
        // The same class, action and widget id give the same PendingIntent, and setting an alarm
        // with an equal PendingIntent replaces the old one.
        val pendingIntent = alarmPendingIntent(context, appWidgetId, cls, action, PendingIntent.FLAG_UPDATE_CURRENT)
            ?: return
        // The alarm is set for 00:00:01 tomorrow. Called at 15:30 it first fires at 00:00:01 the
        // next day; called at 23:59:59 it fires two seconds later.
        val nextDay = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 1)
            set(Calendar.MILLISECOND, 0)
        }
        // RTC does not wake the device, and repeating alarms are inexact on current Android, so
        // the broadcast may come later than midnight.
        alarmManager.setRepeating(
            AlarmManager.RTC,
            nextDay.timeInMillis,
            AlarmManager.INTERVAL_DAY,
            pendingIntent
        )
    }

    private fun alarmPendingIntent(
        context: Context,
        appWidgetId: Int,
        cls: Class<*>,
        action: String,
        flag: Int
    ): PendingIntent? {
        val intent = Intent(context, cls).apply {
            this.action = action
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        }
        // FLAG_IMMUTABLE is added to whatever flag is given; the result is null only when
        // FLAG_NO_CREATE finds no match.
        return PendingIntent.getBroadcast(context, appWidgetId, intent, flag or PendingIntent.FLAG_IMMUTABLE)
    }

    companion object {
        const val NEW_DAY = "com.prirovio.NEW_DAY"
        const val CLICK_EVENT = "com.prirovio.CLICK_EVENT"
        const val USER_INFO_CHANGE = "com.prirovio.USER_INFO_CHANGE"
        const val WIDGET_CUSTOM_CHANGE = "com.prirovio.WIDGET_CUSTOM_CHANGE"
        const val OVER_DUE_CLICK = "com.prirovio.OVER_DUE_CLICK"
        /**
         * Both activity names are resolved only at runtime, so renaming either class means
         * changing its string here.
         */
        private const val WIDGET_CUSTOM_ACTIVITY =
            "com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity"
        private const val HOME_PAGE_ACTIVITY =
            "com.prirovio.fundesktopcomponent.homepage.home.HomePageActivity"
    }
}
