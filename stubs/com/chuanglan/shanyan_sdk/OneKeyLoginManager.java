/*
 * Stand-in for the Shanyan (Chuanglan) one-key login SDK, which no registry serves. This build has no
 * carrier channel, so one-key login is never available: initialisation, pre-login (number pre-fetch)
 * and opening the auth page all report CODE_NOT_AVAILABLE through their failure callbacks, on the
 * main thread, and the app's own fallback (SMS code login) runs. No auth page is ever shown, so the
 * calls that act on it (finishAuthActivity, setCheckBoxValue, performLoginClick) have nothing to do.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;

public final class OneKeyLoginManager {

    /** Reported by every call: one-key login is not available in this build (1022 and 1000 mean success). */
    public static final int CODE_NOT_AVAILABLE = 1023;
    public static final String MESSAGE_NOT_AVAILABLE = "one-key login is not available";

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitListener listener) {
        if (listener != null) {
            mainHandler.post(() -> listener.getInitStatus(CODE_NOT_AVAILABLE, MESSAGE_NOT_AVAILABLE));
        }
    }

    /** Pre-login: fetching the masked number needs the carrier channel, so it fails. */
    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (listener != null) {
            mainHandler.post(() -> listener.getPhoneInfoStatus(CODE_NOT_AVAILABLE, MESSAGE_NOT_AVAILABLE));
        }
    }

    /**
     * The auth page cannot be opened: openListener gets the failure and loginListener is never
     * called, because no login can happen.
     */
    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        if (openListener != null) {
            mainHandler.post(() -> openListener.getOpenLoginAuthStatus(CODE_NOT_AVAILABLE, MESSAGE_NOT_AVAILABLE));
        }
    }

    /** Closes the auth page; none is ever open. */
    public void finishAuthActivity() {
    }

    /** Ticks the auth page's agreement checkbox; with no auth page open there is none to tick. */
    public void setCheckBoxValue(boolean checked) {
    }

    /** Presses the auth page's login button; with no auth page open there is nothing to press. */
    public void performLoginClick() {
    }
}
