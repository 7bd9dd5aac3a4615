/*
 * Both reads look up the installed package's info with flags 0; a null versionName becomes an
 * empty string rather than null.
 */
package com.prirovio.fundesktopcomponent.util

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat

/** 已安装版本的版本名与版本号。 */
object AppVersionUtil {

    fun getAppVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()

    /**
     * PackageInfoCompat gives the full long version code on every API level.
     */
    fun getAppVersionCode(context: Context): Long =
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
}
