/*
 * Answers "is this user a member?" from the server: reads the user (getUserInfo), refreshes the
 * cached user with it and answers memberStatus == 2. Membership is never taken from the cache alone
 * while the server can be asked; only when the server cannot be reached does the cached answer
 * (itself last read from the server) stand in.
 */
package com.prirovio.fundesktopcomponent.homepage.login.helper

import android.content.Context
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.util.L
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UserInfoMemberShipHelper(private val scope: CoroutineScope) {

    fun interface MemberShipCallback {
        fun isVip(isVip: Boolean)
    }

    fun getMemberShip(context: Context, callback: MemberShipCallback) {
        scope.launch {
            val vip = try {
                val res = RetrofitClient.getInstance().apiService.getUserInfo()
                if (res.success) {
                    UserInfoCache.cache(context, res.result)
                    res.result.memberStatus == MEMBER
                } else {
                    false
                }
            } catch (e: Exception) {
                L.e("UserInfoMemberShipHelper", "getUserInfo failed: $e")
                UserInfoCache.getCache(context)?.memberStatus == MEMBER
            }
            callback.isVip(vip)
        }
    }

    companion object {
        const val MEMBER = 2
    }
}
