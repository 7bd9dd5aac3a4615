package com.prirovio.fundesktopcomponent.homepage.login.bean

import android.content.Context
import com.prirovio.fundesktopcomponent.deskComponent.configure.sendMemberStateChangeBroadcast
import com.prirovio.fundesktopcomponent.util.GsonUtil
import com.prirovio.fundesktopcomponent.util.currentApplication

/**
 * The logged-in user (a guest has none), kept in SharedPreferences so it outlives the process.
 * isLogin()/isVip() take no context: they read the memory copy, loaded from the preferences of the
 * running application on first use. When membership changes (cached or cleared), the member-only desktop
 * widgets are told to redraw.
 */
object UserInfoCache {

    private const val PREFS = "user_info_cache"
    private const val KEY = "user_info"

    @Volatile
    private var memory: UserInfo? = null

    @Volatile
    private var loaded = false

    fun cache(context: Context, userInfo: UserInfo) {
        val wasVip = getCache(context)?.memberStatus == 2
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY, GsonUtil.gson.toJson(userInfo)).apply()
        memory = userInfo
        loaded = true
        if (wasVip != (userInfo.memberStatus == 2)) sendMemberStateChangeBroadcast(context)
    }

    fun getCache(context: Context): UserInfo? {
        if (loaded) return memory
        val json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null)
        memory = json?.let { runCatching { GsonUtil.gson.fromJson(it, UserInfo::class.java) }.getOrNull() }
        loaded = true
        return memory
    }

    fun clear(context: Context) {
        val wasVip = getCache(context)?.memberStatus == 2
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY).apply()
        memory = null
        loaded = true
        if (wasVip) sendMemberStateChangeBroadcast(context)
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
