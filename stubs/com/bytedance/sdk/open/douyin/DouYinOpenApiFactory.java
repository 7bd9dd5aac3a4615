/*
 * Stand-in for the Douyin open SDK (com.bytedance.sdk.open.douyin), which no registry serves. Whether
 * Douyin (or Douyin Lite) is installed is answered from the real PackageManager; sharing to Douyin
 * contacts needs Douyin's own protocol, which this build lacks, so it is reported as unsupported and a
 * share request is not sent.
 */
package com.bytedance.sdk.open.douyin;

import android.app.Activity;

public final class DouYinOpenApiFactory {

    private DouYinOpenApiFactory() {
    }

    public static DouYinOpenApi create(Activity activity) {
        return new DouYinOpenApi(activity);
    }
}
