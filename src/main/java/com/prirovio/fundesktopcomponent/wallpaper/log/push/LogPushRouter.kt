/*
 * Recognizes push deeplinks for the log-wallpaper feature and opens the matching screen.
 * isLogDeeplink is a check that never throws, for callers to run first. route then reads the type
 * query parameter, gates on login through requireLogin, and starts either the canvas setup screen
 * or the friend list. Every start goes through PushLaunchContext, so flag handling stays in one
 * place whether the caller was an Activity, a service or a receiver.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.push

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.util.L
import com.prirovio.fundesktopcomponent.wallpaper.log.FriendListActivity
import com.prirovio.fundesktopcomponent.wallpaper.log.LogWallpaperSetupActivity
import com.prirovio.fundesktopcomponent.widget.MyToast

/**
 * 一起贴推送的 deeplink 识别与跳转。
 *
 * 跳转统一经 [PushLaunchContext] 发起：始终补 FLAG_ACTIVITY_SINGLE_TOP；宿主不是 Activity 时
 * 再补 FLAG_ACTIVITY_NEW_TASK。
 */
object LogPushRouter {

    private const val TAG = "LogPushRouter"
    /**
     * Scheme comparison ignores case, but the type values below must match exactly.
     */
    private const val SCHEME = "qutuwallpaper"
    private const val TYPE_LOG_CANVAS = "logCanvas"
    private const val TYPE_FRIEND_ACCEPTED = "friendAccepted"

    /**
     * 「安全探测」这条推送 URI **是不是一起贴**的 deeplink，从不抛异常：空白或解析失败均返回 false。
     */
    fun isLogDeeplink(deeplink: String?): Boolean {
        if (deeplink.isNullOrBlank()) return false
        // Trimming first keeps surrounding whitespace from a push payload out of the parsed
        // scheme, which would otherwise fail the scheme check.
        val uri = runCatching { Uri.parse(deeplink.trim()) }.getOrNull() ?: return false
        return isLogDeeplink(uri)
    }

    /** URI 版 [isLogDeeplink]；已是 Uri 时无需再 runCatching 解析，但 getQueryParameter 仍防御。 */
    fun isLogDeeplink(uri: Uri): Boolean {
        if (!uri.scheme.equals(SCHEME, ignoreCase = true)) return false
        val type = runCatching { uri.getQueryParameter("type") }.getOrNull()
        return type == TYPE_LOG_CANVAS || type == TYPE_FRIEND_ACCEPTED
    }

    /**
     * 处理一起贴 deeplink：logCanvas 打开对应画布的配置页，friendAccepted 打开好友列表，两者都需先登录；
     * 其他 type 只记日志。
     */
    fun route(context: Context, uri: Uri) {
        // 非 Activity 宿主改用 applicationContext，并在启动时补 NEW_TASK。
        val hostIsActivity = context is Activity
        val baseCtx = if (hostIsActivity) context else context.applicationContext
        // newTask is the inverse of hostIsActivity, because starting an activity from an
        // application context without NEW_TASK throws on Android.
        val ctx = PushLaunchContext(baseCtx, newTask = !hostIsActivity)
        when (uri.getQueryParameter("type")) {
            TYPE_LOG_CANVAS -> {
                val canvasId = uri.getQueryParameter("wallpaperCanvasId")?.trim().orEmpty()
                // A blank or absent wallpaperCanvasId returns before the login check, so no login
                // toast is shown for it; the toast uses the original context, not the wrapper.
                if (canvasId.isEmpty() || !requireLogin(context)) return
                LogWallpaperSetupActivity.start(ctx, canvasId, "", "推送")
            }
            TYPE_FRIEND_ACCEPTED -> {
                if (!requireLogin(context)) return
                FriendListActivity.start(ctx)
            }
            else -> L.e(TAG, "skip: unknown type, uri=$uri")
        }
    }

    /** 未登录时提示并拦截。 */
    private fun requireLogin(context: Context): Boolean {
        // When logged in this returns true with no side effect; otherwise it shows the toast, and
        // route returns without starting anything.
        if (UserInfoCache.isLogin()) return true
        MyToast(context, "请先登录").show()
        return false
    }

    /**
     * startActivity 包装：始终补 FLAG_ACTIVITY_SINGLE_TOP；[newTask] 为 true（非 Activity 宿主）时再补
     * FLAG_ACTIVITY_NEW_TASK。
     */
    private class PushLaunchContext(base: Context, private val newTask: Boolean) : ContextWrapper(base) {
        override fun startActivity(intent: Intent) {
            // SINGLE_TOP reuses an instance already at the top of the task instead of stacking a
            // duplicate when the same push is opened again.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            super.startActivity(intent)
        }
    }

}
