/*
 * The opening of a tapped push notification's deep link, as JPushHelper.consumePendingOpenFromPush
 * (called by the home screen after its start-up checks and on every resume). The link is kept as
 * pending (JPushHelper.onNotificationOpened, the entry the push receiver calls) until the home screen
 * is ready, then opened once: log-wallpaper links through LogPushRouter, any other link as a VIEW
 * intent inside this app.
 */
package com.prirovio.fundesktopcomponent.push

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.prirovio.fundesktopcomponent.util.L
import com.prirovio.fundesktopcomponent.wallpaper.log.push.LogPushRouter

@Volatile
private var pendingOpenDeeplink: String? = null

/** Keeps the deep link of a tapped notification until the home screen consumes it. */
fun JPushHelper.onNotificationOpened(context: Context, deeplink: String?) {
    pendingOpenDeeplink = deeplink?.trim()?.ifEmpty { null }
}

/** Opens the pending push deep link, if any, once. */
fun JPushHelper.consumePendingOpenFromPush(activity: Activity) {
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
        L.e("JPushHelper", "skip: no screen for $deeplink")
    }
}
