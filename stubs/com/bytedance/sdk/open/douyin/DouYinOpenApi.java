/* Stand-in for the Douyin open SDK (see DouYinOpenApiFactory): the API object the factory hands out. */
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class DouYinOpenApi {

    private static final String[] DOUYIN_PACKAGES = {"com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.lite"};

    private final Activity activity;

    DouYinOpenApi(Activity activity) {
        this.activity = activity;
    }

    public boolean isAppInstalled() {
        PackageManager pm = activity.getPackageManager();
        for (String pkg : DOUYIN_PACKAGES) {
            try {
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
                // try the next one
            }
        }
        return false;
    }

    /** Contact sharing goes through Douyin's own protocol, which this build does not have. */
    public boolean isAppSupportShareToContacts() {
        return false;
    }

    /** Returns false: the request cannot be handed to Douyin. */
    public boolean shareToContacts(ShareToContact.Request request) {
        return false;
    }
}
