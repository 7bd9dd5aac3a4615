/*
 * refreshChannel fetches the customer-service config on the IO dispatcher and stores its channel
 * and chat URL, and isChatwootChannel reads both fields. So isChatwootChannel reports the last
 * successful fetch, or false before any fetch succeeds.
 */
package com.prirovio.fundesktopcomponent.util

import com.prirovio.fundesktopcomponent.api.RetrofitClient
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 在线客服渠道：Chatwoot（应用内聊天页）或微信客服；拉取失败时沿用上次的渠道。 */
object CustomerServiceHelper {

    const val CHANNEL_CHATWOOT = "chatwoot"

    @Volatile
    private var channel: String? = null

    /** Chatwoot 聊天页地址 */
    @Volatile
    var chatUrl: String? = null
        private set

    suspend fun refreshChannel() {
        try {
            val r = withContext(Dispatchers.IO) {
                RetrofitClient.getInstance().apiService.getWechatCustomerConfig("qutuWallpaper")
            }
            // On a failed response both fields keep their old values; a success with a null result
            // clears both.
            if (r.success) {
                channel = r.result?.channel
                chatUrl = r.result?.chatUrl
            }
        } catch (e: Exception) {
            // Rethrown so a cancelled coroutine stays cancelled; any other error is swallowed.
            if (e is CancellationException) throw e
        }
    }

    /**
     * For example, "CHATWOOT" with a non-blank chatUrl gives true, and "chatwoot" with a blank
     * chatUrl gives false.
     */
    fun isChatwootChannel(): Boolean = channel.equals(CHANNEL_CHATWOOT, ignoreCase = true) && !chatUrl.isNullOrBlank()
}
