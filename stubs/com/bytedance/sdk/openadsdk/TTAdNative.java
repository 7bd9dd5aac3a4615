/* Stand-in for the Pangle/CSJ ad SDK (see TTAdSdk): loads ads for an ad slot. */
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface TTAdNative {

    /** Reported by every load: the stand-in has no ad to give. */
    int ERROR_NO_FILL = 20001;

    void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener);

    interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
