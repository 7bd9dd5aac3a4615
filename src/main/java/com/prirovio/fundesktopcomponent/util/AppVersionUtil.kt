/*
 * The installed app's version name and version code, read from the PackageManager; an empty name or
 * 0 when the package cannot be read.
 */
package com.prirovio.fundesktopcomponent.util

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat

object AppVersionUtil {

    fun getAppVersionName(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
    } catch (e: Exception) {
        ""
    }

    fun getAppVersionCode(context: Context): Long = try {
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
    } catch (e: Exception) {
        0L
    }
}
