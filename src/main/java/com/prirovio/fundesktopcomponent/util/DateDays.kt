/*
 * Anchors both days at noon local time and rounds the millisecond gap to whole days.
 */
package com.prirovio.fundesktopcomponent.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 从 dateStr（yyyy-MM-dd）到今天的天数（今天为 0，过去的日子为正）。格式不对时抛出异常。
 */
fun getDaysBetweenDates(dateStr: String): Int {
    val date = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).apply { isLenient = false }.parse(dateStr)
        ?: throw IllegalArgumentException(dateStr)
    val from = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 12)
    }
    val today = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 12)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
    // The noon anchors and the rounding absorb a 23- or 25-hour day at a daylight-saving change;
    // for example, yesterday gives 1 and tomorrow gives -1.
    return Math.round((today.timeInMillis - from.timeInMillis) / TimeUnit.DAYS.toMillis(1).toDouble()).toInt()
}
