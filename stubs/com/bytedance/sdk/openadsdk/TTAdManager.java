/* Stand-in for the Pangle/CSJ ad SDK (see TTAdSdk): hands out the ad loader. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new NoFillAdNative();
    }
}
