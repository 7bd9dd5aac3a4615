package com.prirovio.fundesktopcomponent.keyboardskin.util

import android.content.Context
import android.content.Intent

/** Tells the skin's accessibility service (inside this app only) to reload the saved config. */
object KeyboardSkinServiceHelper {

    const val ACTION_CONFIG_CHANGED = "com.prirovio.fundesktopcomponent.ACTION_KEYBOARD_SKIN_CONFIG_CHANGED"

    fun syncAfterConfigChange(context: Context) {
        context.sendBroadcast(Intent(ACTION_CONFIG_CHANGED).setPackage(context.packageName))
    }
}
