/*
 * One-key login (Shanyan): opens the carrier auth page and, once the user confirms, exchanges the
 * carrier token for the app's login (oneKeyLogin), stores the token and the user and binds
 * tracking. When the auth page cannot be opened the caller is told through onOneKeyLoginFailure and
 * runs its own fallback (SMS code login, result 1100).
 */
package com.prirovio.fundesktopcomponent.homepage.login.helper

import android.content.Context
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.homepage.login.bean.LoginInfoCache
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfo
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.tracking.AbilityTrackingHelper
import com.prirovio.fundesktopcomponent.util.Constant
import com.prirovio.fundesktopcomponent.util.L
import com.prirovio.fundesktopcomponent.widget.MyToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class LoginHelper(private val scope: CoroutineScope) {

    /** Every member has an empty default: callers override the ones they handle. */
    interface LoginCallback {
        /** Logged in; the user is already cached. */
        fun onSuccess(userInfo: UserInfo) {}

        /** The auth page could not be opened or the login failed: run the SMS code login. */
        fun onOneKeyLoginFailure(entryPoint: String) {}

        /** The user left the auth page without logging in. */
        fun closeActivity() {}

        /** Same moment as [onSuccess], for callers written against this name. */
        fun loginSuccess(userInfo: UserInfo) {}

        /** The auth page's "open VIP" entry was tapped (the stand-in auth page has none). */
        fun jumpVipOpenActivity() {}
    }

    fun startOneKeyLogin(activity: Context, entryPoint: String, callback: LoginCallback) {
        runOneKeyLogin(
            scope, activity,
            onSuccess = {
                callback.onSuccess(it)
                callback.loginSuccess(it)
            },
            onFailure = { callback.onOneKeyLoginFailure(entryPoint) },
            onBack = { callback.closeActivity() }
        )
    }

    companion object {
        /** Shanyan's success code for opening the auth page and for the login itself. */
        const val CODE_SUCCESS = 1000
        /** The user closed the auth page. */
        const val CODE_USER_CANCEL = 1011

        internal fun runOneKeyLogin(
            scope: CoroutineScope,
            context: Context,
            onSuccess: (UserInfo) -> Unit,
            onFailure: () -> Unit,
            onBack: () -> Unit
        ) {
            OneKeyLoginManager.getInstance().openLoginAuth(false, { code, result ->
                if (code != CODE_SUCCESS) {
                    L.e("LoginHelper", "one-key auth page not opened: $code $result")
                    onFailure()
                }
            }, { code, result ->
                when (code) {
                    CODE_SUCCESS -> {
                        val token = runCatching { JSONObject(result).optString("token") }.getOrNull()
                        if (token.isNullOrEmpty()) onFailure()
                        else scope.launch { serverLogin(context, token, onSuccess, onFailure) }
                    }
                    CODE_USER_CANCEL -> onBack()
                    else -> onFailure()
                }
            })
        }

        private suspend fun serverLogin(
            context: Context,
            token: String,
            onSuccess: (UserInfo) -> Unit,
            onFailure: () -> Unit
        ) {
            try {
                val api = RetrofitClient.getInstance().apiService
                val res = api.oneKeyLogin(ApiService.OneKeyLoginBody(channelParams = ApiService.OneKeyChannelParams(token)))
                val loginInfo = res.result
                if (!res.success || loginInfo == null) {
                    MyToast(context, res.message.ifEmpty { "登录失败" }).show()
                    onFailure()
                    return
                }
                LoginInfoCache.cache(context, loginInfo)
                Constant.token = loginInfo.accessToken
                Constant.uid = loginInfo.userId
                val user = api.getUserInfo()
                if (!user.success) {
                    onFailure()
                    return
                }
                UserInfoCache.cache(context, user.result)
                AbilityTrackingHelper.bindLogin(user.result.id)
                OneKeyLoginManager.getInstance().finishAuthActivity()
                onSuccess(user.result)
            } catch (e: Exception) {
                L.e("LoginHelper", "one-key login failed: $e")
                onFailure()
            }
        }
    }
}
