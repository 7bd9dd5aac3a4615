/*
 * Holds the last LoginInfo in memory and as Gson JSON in private preferences. getCache answers
 * from memory once cache or a successful parse has filled it, and clear empties both.
 */
package com.prirovio.fundesktopcomponent.homepage.login.bean

import android.content.Context
import com.prirovio.fundesktopcomponent.util.GsonUtil

/** The last login (user id + token), kept in SharedPreferences so it outlives the process. */
object LoginInfoCache {

    private const val PREFS = "login_info_cache"
    private const val KEY = "login_info"

    @Volatile
    private var memory: LoginInfo? = null

    fun cache(context: Context, loginInfo: LoginInfo) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY, GsonUtil.gson.toJson(loginInfo)).apply()
        memory = loginInfo
    }

    fun getCache(context: Context): LoginInfo? {
        // A memory copy wins, so the preferences are read at most until one value is held.
        memory?.let { return it }
        val json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null) ?: return null
        // Unparsable JSON yields null and leaves memory empty, so every later call reads and
        // parses the stored value again.
        return runCatching { GsonUtil.gson.fromJson(json, LoginInfo::class.java) }.getOrNull()
            ?.also { memory = it }
    }

    fun clear(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY).apply()
        memory = null
    }
}
