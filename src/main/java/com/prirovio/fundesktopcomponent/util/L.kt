/*
 * Both overloads go to Log.e; the one without a tag uses FunDesktop.
 */
package com.prirovio.fundesktopcomponent.util

import android.util.Log

/** The app's log. */
object L {
    private const val TAG = "FunDesktop"

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
