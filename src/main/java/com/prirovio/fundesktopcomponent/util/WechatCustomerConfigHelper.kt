/*
 * load fetches the config on the IO dispatcher and returns whatever is held afterwards. Callers
 * therefore get the last good config, or null if no fetch has ever succeeded; isEnabled reads the
 * same field.
 */
package com.prirovio.fundesktopcomponent.util

import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.mine.bean.WechatCustomerConfig
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 微信客服配置：开关与会话参数，拉取后缓存在内存；拉取失败时沿用上次的值。 */
object WechatCustomerConfigHelper {

    @Volatile
    var config: WechatCustomerConfig? = null
        private set

    suspend fun load(): WechatCustomerConfig? {
        try {
            val r = withContext(Dispatchers.IO) {
                RetrofitClient.getInstance().apiService.getWechatCustomerConfig("qutuWallpaper")
            }
            if (r.success) config = r.result
        } catch (e: Exception) {
            // Rethrown so a cancelled coroutine stays cancelled; other errors are swallowed.
            if (e is CancellationException) throw e
        }
        return config
    }

    fun isEnabled(): Boolean = config?.enabled == true
}
