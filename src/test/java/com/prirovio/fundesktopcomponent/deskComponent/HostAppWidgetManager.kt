package com.prirovio.fundesktopcomponent.deskComponent

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.widget.RemoteViews
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.deskComponent.configure.CacheConfig
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager

/**
 * Robolectric's widget host has no partial update; a launcher applies a partial update's actions
 * onto the views it already shows, and so does this.
 */
@Implements(AppWidgetManager::class)
class HostAppWidgetManager : ShadowAppWidgetManager() {
    @Implementation
    protected fun partiallyUpdateAppWidget(appWidgetId: Int, views: RemoteViews) {
        val shown = getViewFor(appWidgetId) ?: return
        views.reapply(shown.context, shown)
    }
}

/**
 * Places [provider] as the launcher would, saves [bean] for that id and hands that provider the system's update
 * (Robolectric would hand an APPWIDGET_UPDATE broadcast to every provider whose filter matches).
 */
fun place(provider: Class<out AppWidgetProvider>, bean: WidgetCustomBean): Int {
    val context = RuntimeEnvironment.getApplication()
    val host = shadowOf(AppWidgetManager.getInstance(context))
    val id = host.createWidget(provider, R.layout.app_widget2x2)
    bean.widgetId = id
    CacheConfig.cache(context, "my_widget_list.json", CacheConfig.readWidgetList(context).apply { add(bean) })
    host.getAppWidgetProviderFor(id).onReceive(
        context,
        Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .setComponent(ComponentName(context, provider))
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id))
    )
    shadowOf(Looper.getMainLooper()).idle()
    return id
}

/** Runs the main looper, its clock moving on, until the condition holds (the server answers on other threads). */
fun waitUntil(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (condition()) return
        Thread.sleep(20)
    }
    assertTrue("timed out waiting for $what", condition())
}
