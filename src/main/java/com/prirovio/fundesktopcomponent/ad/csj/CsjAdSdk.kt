/*
 * Starts the CSJ SDK at most once per process through a volatile flag. init sets the flag before
 * the SDK answers, so further calls during startup return at once. A failed start clears it, so a
 * later init can try again.
 */
package com.prirovio.fundesktopcomponent.ad.csj

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.util.L

/** Starts the CSJ (Pangle) ad SDK once, after consent; loaders ask [isReady] before requesting. */
object CsjAdSdk {

    @Volatile
    private var started = false

    fun init(context: Context) {
        if (started) return
        started = true
        val app = context.applicationContext
        TTAdSdk.init(app, TTAdConfig.Builder().appId(app.getString(R.string.csj_app_id)).build(),
            object : TTAdSdk.InitCallback {
                override fun success() {
                    L.e("CsjAdSdk", "init success")
                }

                override fun fail(code: Int, message: String) {
                    started = false
                    L.e("CsjAdSdk", "init fail $code $message")
                }
            })
    }

    /**
     * Readiness comes from the SDK's own success state, not from the flag, so it stays false while
     * init is still pending.
     */
    fun isReady(): Boolean = TTAdSdk.isInitSuccess()
}
