package com.prirovio.fundesktopcomponent.deskComponent

import android.appwidget.AppWidgetManager
import android.widget.RemoteViews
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
