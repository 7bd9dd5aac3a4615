/*
 * Requests CSJ native express ads for one activity. load checks CsjAdSdk readiness and builds an
 * AdSlot from the code id, ad count and accepted size in dp. It then forwards either the loaded
 * list or the error message to the caller's callbacks. Ads that arrive after the activity began
 * finishing are destroyed instead of delivered, and callers release delivered ads through destroy.
 */
package com.prirovio.fundesktopcomponent.ad.csj

import android.app.Activity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.prirovio.fundesktopcomponent.util.L

/** Loads CSJ express feed ads for one activity; results come back on the main thread. */
class CsjExpressFeedLoader(private val activity: Activity) {

    fun load(
        codeId: String,
        expectedWidthDp: Float,
        expectedHeightDp: Float,
        adCount: Int,
        onResult: (List<TTNativeExpressAd>) -> Unit,
        onError: (String) -> Unit,
        placementAdId: String,
        adPosition: String,
        placementResp: Any?
    ) {
        // Without a started SDK no request is made, and onError gets a fixed message.
        if (!CsjAdSdk.isReady()) {
            onError("sdk not ready")
            return
        }
        val slot = AdSlot.Builder()
            .setCodeId(codeId)
            .setAdCount(adCount)
            .setExpressViewAcceptedSize(expectedWidthDp, expectedHeightDp)
            .build()
        TTAdSdk.getAdManager().createAdNative(activity).loadNativeExpressAd(slot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String) {
                // The log line carries the position and placement id so a failure can be traced to
                // its slot.
                L.e("CsjExpressFeedLoader", "$adPosition $placementAdId error $code $message")
                onError(message)
            }

            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                // A finishing activity can no longer show the ads, so they are released here
                // rather than handed on.
                if (activity.isFinishing) {
                    destroy(ads)
                    return
                }
                onResult(ads)
            }
        })
    }

    companion object {
        fun destroy(ads: List<TTNativeExpressAd>) {
            // runCatching keeps one failing destroy from skipping the rest of the list.
            ads.forEach { runCatching { it.destroy() } }
        }
    }
}
