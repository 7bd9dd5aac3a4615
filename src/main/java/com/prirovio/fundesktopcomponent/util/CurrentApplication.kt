package com.prirovio.fundesktopcomponent.util

import android.annotation.SuppressLint
import android.content.Context

/**
 * The running Application, for the few context-free calls (UserInfoCache.isLogin(), the token
 * header, the base URL) that must read what an earlier process stored. Taken from the framework's
 * ActivityThread, which holds it from process start; null only outside an Android process.
 */
@SuppressLint("PrivateApi")
internal fun currentApplication(): Context? = try {
    Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as? Context
} catch (e: Exception) {
    null
}
