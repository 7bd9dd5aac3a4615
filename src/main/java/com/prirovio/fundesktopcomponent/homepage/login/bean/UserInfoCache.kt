package com.prirovio.fundesktopcomponent.homepage.login.bean

import android.content.Context
import com.prirovio.fundesktopcomponent.util.GsonUtil
import com.prirovio.fundesktopcomponent.util.currentApplication

/**
 * The logged-in user (a guest has none), kept in SharedPreferences so it outlives the process.
 * isLogin()/isVip() take no context: they read the memory copy, loaded from the preferences of the
 * running application on first use.
 */
object UserInfoCache {

    private const val PREFS = "user_info_cache"
    private const val KEY = "user_info"

    @Volatile
    private var memory: UserInfo? = null

    @Volatile
    private var loaded = false

    fun cache(context: Context, userInfo: UserInfo) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY, GsonUtil.gson.toJson(userInfo)).apply()
        memory = userInfo
        loaded = true
    }

    fun getCache(context: Context): UserInfo? {
        if (loaded) return memory
        val json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null)
        memory = json?.let { runCatching { GsonUtil.gson.fromJson(it, UserInfo::class.java) }.getOrNull() }
        loaded = true
        return memory
    }

    fun clear(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY).apply()
        memory = null
        loaded = true
    }

    fun isLogin(): Boolean = current() != null

    /** memberStatus 2 is a member. */
    fun isVip(): Boolean = current()?.memberStatus == 2

    private fun current(): UserInfo? {
        if (loaded) return memory
        val app = currentApplication() ?: return memory
        return getCache(app)
    }
}
