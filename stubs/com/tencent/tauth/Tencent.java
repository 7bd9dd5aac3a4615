/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth), which no registry serves. It has no QQ
 * protocol: a share cannot be handed to QQ, so shareToQQ reports an error to its listener at once, and
 * no result ever comes back through onActivityResultData. Whether QQ is installed is the caller's own
 * PackageManager check.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class Tencent {

    /** Reported by shareToQQ: this build cannot talk to QQ. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private Tencent() {
    }

    /** The app id, context and FileProvider authority would configure the QQ channel, which this build lacks. */
    public static Tencent createInstance(String appId, Context context, String fileProviderAuthority) {
        return new Tencent();
    }

    /** Returns false: no QQ request was ever started, so no result belongs to it. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ sharing is not available", null));
        }
    }
}
