/*
 * Stand-in for the JPush Android client (cn.jpush.android.api), which no registry serves. There is no
 * push channel: init connects to nothing, the device never gets a registration id (empty string), and
 * no push ever arrives.
 */
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {

    private JPushInterface() {
    }

    public static void init(Context context) {
    }

    /** Empty: the device is not registered with any push service. */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
