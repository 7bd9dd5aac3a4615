/*
 * One-key login for the home page and the mine tab: the same flow as LoginHelper, with a callback
 * whose failure carries no entry point (the caller knows its own) and a separate "back" event.
 */
package com.prirovio.fundesktopcomponent.homepage.login.helper

import android.content.Context
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfo
import kotlinx.coroutines.CoroutineScope

class HomeLoginHelper(private val scope: CoroutineScope) {

    interface LoginCallback {
        fun onSuccess(userInfo: UserInfo)

        /** The auth page could not be opened or the login failed: the caller opens the SMS code login. */
        fun onOneKeyLoginFailure()

        /** The user left the auth page without logging in. */
        fun onOneKeyLoginBack()
    }

    fun startOneKeyLogin(context: Context, entryPoint: String, callback: LoginCallback) {
        LoginHelper.runOneKeyLogin(
            scope, context,
            onSuccess = { callback.onSuccess(it) },
            onFailure = { callback.onOneKeyLoginFailure() },
            onBack = { callback.onOneKeyLoginBack() }
        )
    }
}
