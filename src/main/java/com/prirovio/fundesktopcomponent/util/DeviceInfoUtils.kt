/*
 * Builds one line from Build fields and the version name, such as "<brand> <model>; Android 14
 * (API 34); app 2.3.0".
 */
package com.prirovio.fundesktopcomponent.util

import android.content.Context
import android.os.Build

/** 反馈时附带的设备描述：品牌、型号、系统版本与应用版本。 */
object DeviceInfoUtils {

    fun getDeviceInfo(context: Context): String =
        "${Build.BRAND} ${Build.MODEL}; Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT}); " +
            "app ${AppVersionUtil.getAppVersionName(context)}"
}
