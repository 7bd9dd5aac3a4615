/* Stand-in for the Pangle/CSJ ad SDK (see TTAdSdk): the loader, which has no ads and reports no fill. */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

final class NoFillAdNative implements TTAdNative {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        if (listener != null) {
            mainHandler.post(() -> listener.onError(ERROR_NO_FILL, "no fill"));
        }
    }
}
