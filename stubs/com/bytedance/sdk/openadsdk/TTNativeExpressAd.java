/* Stand-in for the Pangle/CSJ ad SDK (see TTAdSdk): a loaded feed ad. The stand-in never loads one. */
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeExpressAd {
    View getExpressAdView();

    void destroy();
}
