package com.prirovio.fundesktopcomponent.util

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Remembers the last day the app was entered, so the daily VIP prompt shows once a day. */
object DailyEnterAppHelper {

    private const val KEY_LAST_ENTER_DAY = "daily_enter_app_last_day"

    private fun today(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    fun isTodayFirstEnter(context: Context): Boolean =
        SharedPreferencesHelper(context).getString(KEY_LAST_ENTER_DAY) != today()

    fun markTodayEntered(context: Context) =
        SharedPreferencesHelper(context).putString(KEY_LAST_ENTER_DAY, today())
}
