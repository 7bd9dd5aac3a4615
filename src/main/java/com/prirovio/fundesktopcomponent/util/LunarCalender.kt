package com.prirovio.fundesktopcomponent.util

import android.icu.util.ChineseCalendar
import java.util.GregorianCalendar

/**
 * 公历转农历文字，如 2024-02-10 -> "正月初一"，闰月前加"闰"。换算用系统的 ICU 农历。
 */
class LunarCalender {

    /**
     * @param year 公历年
     * @param month 公历月（1-12）
     * @param day 公历日
     */
    fun getLunarString(year: Int, month: Int, day: Int): String {
        val chinese = ChineseCalendar()
        chinese.timeInMillis = GregorianCalendar(year, month - 1, day, 12, 0).timeInMillis
        val lunarMonth = chinese.get(ChineseCalendar.MONTH) + 1
        val lunarDay = chinese.get(ChineseCalendar.DAY_OF_MONTH)
        val leap = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1
        return (if (leap) "闰" else "") + MONTH_NAMES[lunarMonth - 1] + "月" + dayName(lunarDay)
    }

    /** The lunar date as yyyymmdd (lunar year, month 1-12, day), e.g. 2024-02-10 -> 20240101. */
    fun getLunarDateINT(year: Int, month: Int, day: Int): Int {
        val chinese = ChineseCalendar()
        chinese.timeInMillis = GregorianCalendar(year, month - 1, day, 12, 0).timeInMillis
        // EXTENDED_YEAR counts from 2637 BC, so the lunar year in the Gregorian numbering is 2637 less.
        val lunarYear = chinese.get(ChineseCalendar.EXTENDED_YEAR) - 2637
        return lunarYear * 10000 + (chinese.get(ChineseCalendar.MONTH) + 1) * 100 + chinese.get(ChineseCalendar.DAY_OF_MONTH)
    }

    private fun dayName(day: Int): String = when {
        day == 10 -> "初十"
        day == 20 -> "二十"
        day == 30 -> "三十"
        else -> DAY_TENS[day / 10] + DIGITS[day % 10]
    }

    companion object {
        private val MONTH_NAMES = arrayOf("正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊")
        private val DAY_TENS = arrayOf("初", "十", "廿", "三")
        private val DIGITS = arrayOf("", "一", "二", "三", "四", "五", "六", "七", "八", "九")
    }
}
