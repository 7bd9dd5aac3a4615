/*
 * Holds two separate flows. rebindUser reads the registration ID and the notification permission
 * on the calling thread, then on an IO scope unbinds the old user and binds the new one, logging
 * any failure. onNotificationOpened and consumePendingOpenFromPush share pendingOpenDeeplink: the
 * first stores a trimmed link, and the second takes it once. Log-wallpaper links go to
 * LogPushRouter, and other links go to a VIEW intent limited to this package.
 */
package com.prirovio.fundesktopcomponent.push

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationManagerCompat
import cn.jpush.android.api.JPushInterface
import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.util.L
import com.prirovio.fundesktopcomponent.wallpaper.log.push.LogPushRouter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 极光推送设备与用户的绑定；点开的推送的深链先存起来，首页就绪后（启动检查之后、每次 onResume）打开一次：
 * 日志壁纸的链接交给 LogPushRouter，其余按本应用内的 VIEW intent 打开。
 */
object JPushHelper {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope. Nothing here cancels the
     * scope, so its work can outlive the calling screen.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** The deep link of a tapped notification, kept until the home screen is ready to open it. */
    @Volatile
    private var pendingOpenDeeplink: String? = null

    /**
     * 账号切换后把本设备从旧用户解绑、再绑定到新用户。没有注册 ID（推送未就绪）时无可绑定，直接返回。
     */
    fun rebindUser(context: Context, newUserId: String, oldUserId: String?) {
        val registrationId = JPushInterface.getRegistrationID(context.applicationContext).orEmpty()
        if (registrationId.isBlank() || newUserId.isBlank()) return
        val permissionStatus = if (NotificationManagerCompat.from(context).areNotificationsEnabled()) 1 else 0
        scope.launch {
            try {
                val api = RetrofitClient.getInstance().apiService
                // No unbind runs when there is no old user or the same user signs in again; the
                // bind still runs in both cases.
                if (!oldUserId.isNullOrBlank() && oldUserId != newUserId) {
                    api.unbindPushDevice(ApiService.PushDeviceUnbindBody(oldUserId, registrationId))
                }
                api.bindPushDevice(ApiService.PushDeviceBindBody(newUserId, registrationId, permissionStatus))
            } catch (e: Exception) {
                L.e("JPushHelper", "rebindUser failed: ${e.message}")
            }
        }
    }

    /** Keeps the deep link of a tapped notification until the home screen consumes it. */
    fun onNotificationOpened(context: Context, deeplink: String?) {
        // A blank or whitespace-only link is stored as null and clears any earlier link, while a
        // newer tap replaces an older pending one.
        pendingOpenDeeplink = deeplink?.trim()?.ifEmpty { null }
    }

    /** Opens the pending push deep link, if any, once. */
    fun consumePendingOpenFromPush(activity: Activity) {
        val deeplink = pendingOpenDeeplink ?: return
        // Checked before the link is cleared, so a finishing activity leaves it for the next ready
        // screen.
        if (activity.isFinishing || activity.isDestroyed) return
        // Cleared before routing, so the link is opened at most once even if routing fails.
        pendingOpenDeeplink = null
        // If the link cannot be parsed, it is dropped, since it was already cleared.
        val uri = runCatching { Uri.parse(deeplink) }.getOrNull() ?: return
        if (LogPushRouter.isLogDeeplink(uri)) {
            LogPushRouter.route(activity, uri)
            return
        }
        // setPackage limits the VIEW intent to this app's own activities, and resolveActivity
        // confirms one matches before starting it.
        val intent = Intent(Intent.ACTION_VIEW, uri).setPackage(activity.packageName)
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        } else {
            L.e("JPushHelper", "skip: no screen for $deeplink")
        }
    }
}
