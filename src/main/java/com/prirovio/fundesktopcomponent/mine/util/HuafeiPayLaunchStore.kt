/*
 * Keeps a per-day record in shared preferences of how often the phone-bill payment page was opened
 * and whether a payment failed that day. Every public call except markPaidSuccess goes through
 * prefs, which first resets the day's values when the stored date is not today.
 */
package com.prirovio.fundesktopcomponent.mine.util

import android.content.Context

import com.prirovio.fundesktopcomponent.util.SharedPreferencesHelper

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 话费支付：按天记录进入支付页次数与支付失败状态。
 */
object HuafeiPayLaunchStore {

    private const val KEY_DATE = "huafei_pay_launch_date"
    private const val KEY_COUNT = "huafei_pay_launch_count"
    private const val KEY_PAY_FAILED = "huafei_pay_failed_today"
    private const val LAUNCH_LIMIT = 3

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    private fun todayString(): String = dateFormat.format(Date())

    private fun prefs(context: Context): SharedPreferencesHelper {
        return SharedPreferencesHelper(context).also { ensureToday(it) }
    }

    private fun ensureToday(sp: SharedPreferencesHelper) {
        val today = todayString()
        // Dates compare as formatted strings, so the first call on a new day, or with no stored
        // date, zeroes both values before any read or write.
        if (sp.getString(KEY_DATE) != today) {
            sp.putString(KEY_DATE, today)
            sp.putInt(KEY_COUNT, 0)
            sp.putBoolean(KEY_PAY_FAILED, false)
        }
    }

    /** 记录一次进入话费支付页。 */
    fun recordLaunch(context: Context) {
        val sp = prefs(context)
        val next = sp.getInt(KEY_COUNT) + 1
        sp.putInt(KEY_COUNT, next)
    }

    /** 当天支付失败过，或进入支付页超过 3 次时为 true。 */
    fun shouldJumpToThirdPayOnBack(context: Context): Boolean {
        val sp = prefs(context)
        if (sp.getBoolean(KEY_PAY_FAILED)) return true
        // The check is strictly greater than the limit: after three recorded launches this is
        // still false, and the fourth launch makes it true.
        return sp.getInt(KEY_COUNT) > LAUNCH_LIMIT
    }

    /** 标记当天支付失败。 */
    fun markPaymentFailed(context: Context) {
        prefs(context).putBoolean(KEY_PAY_FAILED, true)
    }

    /** 开通成功后清零。 */
    fun markPaidSuccess(context: Context) {
        // Writes today's date directly instead of calling prefs, since all three values are
        // overwritten anyway.
        val sp = SharedPreferencesHelper(context)
        sp.putString(KEY_DATE, todayString())
        sp.putInt(KEY_COUNT, 0)
        sp.putBoolean(KEY_PAY_FAILED, false)
    }
}
