/*
 * The app's side of JPush. The device is known to JPush by its registration id; rebindUser moves
 * that device from the old user to the new one on the server after a login change (nothing to move
 * while JPush has not registered the device). A tapped notification's deep link is kept as pending
 * (onNotificationOpened, the entry the push receiver calls) until the home screen is ready; then
 * consumePendingOpenFromPush opens it once: log-wallpaper links through LogPushRouter, any other
 * link as a VIEW intent inside this app.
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

object JPushHelper {

    private const val TAG = "JPushHelper"
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Volatile
    private var pendingOpenDeeplink: String? = null

    /** Keeps the deep link of a tapped notification until the home screen consumes it. */
    fun onNotificationOpened(context: Context, deeplink: String?) {
        pendingOpenDeeplink = deeplink?.trim()?.ifEmpty { null }
    }

    /** Opens the pending push deep link, if any, once. */
    fun consumePendingOpenFromPush(activity: Activity) {
        val deeplink = pendingOpenDeeplink ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        pendingOpenDeeplink = null
        val uri = runCatching { Uri.parse(deeplink) }.getOrNull() ?: return
        if (LogPushRouter.isLogDeeplink(uri)) {
            LogPushRouter.route(activity, uri)
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, uri).setPackage(activity.packageName)
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        } else {
            L.e(TAG, "skip: no screen for $deeplink")
        }
    }

    /** After the user changed (login or logout to a guest), binds this device to userId instead of oldUid. */
    fun rebindUser(context: Context, userId: String, oldUid: String?) {
        val registrationId = JPushInterface.getRegistrationID(context.applicationContext).orEmpty()
        if (registrationId.isBlank() || userId.isBlank()) return
        val permissionStatus = if (NotificationManagerCompat.from(context).areNotificationsEnabled()) 1 else 0
        scope.launch {
            try {
                val api = RetrofitClient.getInstance().apiService
                if (!oldUid.isNullOrBlank() && oldUid != userId) {
                    api.unbindPushDevice(ApiService.PushDeviceUnbindBody(oldUid, registrationId))
                }
                api.bindPushDevice(ApiService.PushDeviceBindBody(userId, registrationId, permissionStatus))
            } catch (e: Exception) {
                L.e(TAG, "rebind failed: $e")
            }
        }
    }
}
