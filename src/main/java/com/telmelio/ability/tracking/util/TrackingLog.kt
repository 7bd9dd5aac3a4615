/*
 * Wraps android.util.Log with a fixed tag; warnings and errors always log, debug lines only when
 * enabled.
 */
package com.telmelio.ability.tracking.util

import android.util.Log

/** 组件内部日志；[debugEnabled] 为 false 时不输出 d 级日志。 */
object TrackingLog {
    private const val TAG = "AbilityTracking"

    @Volatile
    var debugEnabled: Boolean = false

    fun d(msg: String) {
        if (debugEnabled) Log.d(TAG, msg)
    }

    fun w(msg: String) {
        Log.w(TAG, msg)
    }

    fun e(msg: String, t: Throwable? = null) {
        Log.e(TAG, msg, t)
    }
}
