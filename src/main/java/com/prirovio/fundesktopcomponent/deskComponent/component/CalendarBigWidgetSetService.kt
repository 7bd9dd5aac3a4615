/*
 * Hands each launcher request for the grid a new CalendarMonthViewsFactory built from that
 * request's intent.
 */
package com.prirovio.fundesktopcomponent.deskComponent.component

import android.content.Intent
import android.widget.RemoteViewsService

/** 大日历组件的月份网格 */
class CalendarBigWidgetSetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory =
        CalendarMonthViewsFactory(applicationContext, intent)
}
