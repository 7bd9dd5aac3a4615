/*
 * Decides how membership is offered to the user (matchStrategyLinkV2): when the server matches the
 * user's phone to a phone-bill payment link, that page opens (H5OpenVIP2Activity) and the caller
 * hears onStartActivity; otherwise the caller opens the app's own offer through onOpenVip, which by
 * default is onOpenVipDialog (callers override the one they handle).
 */
package com.prirovio.fundesktopcomponent.mine

import android.content.Context
import android.content.Intent
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.mine.bean.UserVipOpenType
import com.prirovio.fundesktopcomponent.mine.util.HuafeiPayLaunchStore
import com.prirovio.fundesktopcomponent.util.Constant
import com.prirovio.fundesktopcomponent.util.L
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OpenVipTypeHelper(private val scope: CoroutineScope) {

    interface OnOpenVipCallBack {
        /** The helper opened the phone-bill payment page itself. */
        fun onStartActivity() {}

        /** The app's own offer should open (no phone-bill link for this user). */
        fun onOpenVip() {
            onOpenVipDialog()
        }

        /** The app's own offer, for callers that show it as a dialog or page of their own. */
        fun onOpenVipDialog() {}
    }

    fun jumpToOpenVipActivity(activity: Context, sourceFeature: String, callback: OnOpenVipCallBack) {
        scope.launch {
            val openType = query(activity)
            val link = openType?.linkUrl
            if (openType?.openType == UserVipOpenType.OPEN_TYPE_H5 && !link.isNullOrBlank()) {
                HuafeiPayLaunchStore.recordLaunch(activity)
                activity.startActivity(
                    Intent(activity, H5OpenVIP2Activity::class.java)
                        .putExtra(H5OpenVIP2Activity.EXTRA_URL, link)
                        .putExtra("sourceFeature", sourceFeature)
                        .apply { if (activity !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                )
                callback.onStartActivity()
            } else {
                callback.onOpenVip()
            }
        }
    }

    private suspend fun query(context: Context): UserVipOpenType? = try {
        val mobile = UserInfoCache.getCache(context)?.mobile.orEmpty()
        val res = RetrofitClient.getInstance().apiService.getUserVipOpenType(
            mobile,
            Constant.appVersion.orEmpty(),
            "qutuWallpaper",
            Constant.sourceChannel.orEmpty(),
            Constant.subSourceChannel.orEmpty()
        )
        if (res.success) res.result else null
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        L.e("OpenVipTypeHelper", "matchStrategyLinkV2 failed: $e")
        null
    }
}
