/*
 * Asks for the notification permission (POST_NOTIFICATIONS, Android 13 and later) at the moments the
 * app needs it: after a friend invite or a log-wallpaper action, so a friend's update can reach the
 * user, and on the home screen for push. Nothing is asked when notifications are already allowed or
 * the system would not show the prompt (below Android 13). A home-screen request made while the
 * activity is not in front is kept and made on its next resume (consumePendingRequest).
 */
package com.prirovio.fundesktopcomponent.util

import android.app.Activity
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

object NotificationPermissionHelper {

    private const val POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS"

    @Volatile
    private var pendingRequest = false

    fun requestForLogWallpaper(activity: Activity) {
        if (!isNeeded(activity)) return
        request(activity)
    }

    fun requestForPushIfNeeded(activity: Activity) {
        if (!isNeeded(activity)) return
        if (!isInFront(activity)) {
            pendingRequest = true
            return
        }
        request(activity)
    }

    fun consumePendingRequest(activity: Activity) {
        if (!pendingRequest || !isInFront(activity)) return
        pendingRequest = false
        if (isNeeded(activity)) request(activity)
    }

    private fun isNeeded(activity: Activity): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            !activity.isFinishing && !activity.isDestroyed &&
            !NotificationManagerCompat.from(activity).areNotificationsEnabled()

    private fun isInFront(activity: Activity): Boolean =
        (activity as? LifecycleOwner)?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) ?: true

    private fun request(activity: Activity) {
        XXPermissions.with(activity)
            .permission(arrayOf(POST_NOTIFICATIONS))
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                }
            })
    }
}
