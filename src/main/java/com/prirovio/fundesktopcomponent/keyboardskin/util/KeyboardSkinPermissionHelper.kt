package com.prirovio.fundesktopcomponent.keyboardskin.util

import android.content.Context
import android.content.Intent
import android.provider.Settings

/**
 * The keyboard skin is drawn by this app's accessibility service, so applying a skin needs that
 * service switched on in the system's accessibility settings.
 */
object KeyboardSkinPermissionHelper {

    /** True when an accessibility service of this app is enabled. */
    fun isAllPermissionGranted(context: Context): Boolean {
        val enabled = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        ).orEmpty()
        return enabled.split(':').any { it.substringBefore('/') == context.packageName }
    }

    fun openAccessibilitySettings(context: Context) {
        val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        runCatching { context.startActivity(intent) }
    }
}
