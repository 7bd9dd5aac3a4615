/*
 * Starts the ability tracking library for the app and keeps its identity in step with the app's
 * login state: a logged-in user becomes the tracking login id, a guest account is bound as a
 * custom identity, and logging out resets the tracking identity before the next guest is bound.
 */
package com.prirovio.fundesktopcomponent.tracking

import android.content.Context
import com.prirovio.fundesktopcomponent.R
import com.telmelio.ability.tracking.config.TrackingConfig
import com.telmelio.ability.tracking.core.AbilityTracking

object AbilityTrackingHelper {

    /** 游客账号在 identity_claims 中的 key。 */
    const val IDENTITY_KEY_GUEST = "guest_id"

    /**
     * 初始化埋点。[serverUrl] 为采集服务的基础地址（与接口客户端使用的同一个服务器设置），
     * 事件上报到其下的 [TrackingConfig.EVENTS_PATH]。
     */
    @JvmStatic
    fun setup(context: Context, serverUrl: String) {
        val app = context.applicationContext
        AbilityTracking.setup(
            app,
            TrackingConfig(
                serverUrl = serverUrl,
                appId = app.getString(R.string.ability_tracking_app_id),
                ingestToken = app.getString(R.string.ability_tracking_ingest_token),
            ),
        )
    }

    /** 用户登录成功：以用户 id 作为登录 ID。 */
    @JvmStatic
    fun bindLogin(userId: String?) {
        if (userId.isNullOrBlank()) return
        AbilityTracking.login(userId)
    }

    /** 游客登录：把游客 uid 绑定到当前匿名身份上。 */
    @JvmStatic
    fun bindGuest(userId: String?) {
        if (userId.isNullOrBlank()) return
        AbilityTracking.bindIdentity(IDENTITY_KEY_GUEST, userId)
    }

    /** 退出登录：清除登录 ID 并换新的匿名 ID，之后的事件不再关联到原用户。 */
    @JvmStatic
    fun resetIdentityOnLogout() {
        AbilityTracking.logout()
        AbilityTracking.resetAnonymousId()
    }
}
