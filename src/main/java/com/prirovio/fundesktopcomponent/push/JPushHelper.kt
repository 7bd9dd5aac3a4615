package com.prirovio.fundesktopcomponent.push

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import cn.jpush.android.api.JPushInterface
import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.util.L
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** 极光推送设备与用户的绑定。 */
object JPushHelper {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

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
                if (!oldUserId.isNullOrBlank() && oldUserId != newUserId) {
                    api.unbindPushDevice(ApiService.PushDeviceUnbindBody(oldUserId, registrationId))
                }
                api.bindPushDevice(ApiService.PushDeviceBindBody(newUserId, registrationId, permissionStatus))
            } catch (e: Exception) {
                L.e("JPushHelper", "rebindUser failed: ${e.message}")
            }
        }
    }
}
