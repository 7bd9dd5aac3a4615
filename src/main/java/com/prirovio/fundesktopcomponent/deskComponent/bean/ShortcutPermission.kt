/*
 * Checks per device maker whether the app may create launcher shortcuts. The Xiaomi check reads an
 * app-ops mode through reflection, and any exception there counts as granted. The Huawei/Honor
 * check asks for the install-shortcut permission. Each check returns true on devices from other
 * makers.
 */
package com.prirovio.fundesktopcomponent.deskComponent.bean

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build

/** 设备厂商（Build.MANUFACTURER） */
val deviceManufacturer: String
    get() = Build.MANUFACTURER ?: ""

/**
 * 是否有“桌面快捷方式”权限。只有小米（MIUI 的 AppOps 10017）能查；查不到或其他厂商视为有。
 */
fun checkShortcutPremission(context: Context): Boolean {
    if (!deviceManufacturer.contains("xiaomi", ignoreCase = true)) return true
    return try {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // The int-op overload of checkOpNoThrow is reached through reflection by name and
        // parameter types.
        val method = AppOpsManager::class.java.getMethod(
            "checkOpNoThrow", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java
        )
        // Only MODE_ALLOWED counts as granted; any other returned mode gives false.
        method.invoke(appOps, 10017, Binder.getCallingUid(), context.packageName) == AppOpsManager.MODE_ALLOWED
    } catch (e: Exception) {
        true
    }
}

/** 小米：MIUI 的“桌面快捷方式”权限（AppOps 10017）；查不到视为有。 */
fun checkShortcutPremission_XiaoMi(context: Context): Boolean = checkShortcutPremission(context)

/**
 * 华为/荣耀：EMUI 把创建桌面快捷方式放在 INSTALL_SHORTCUT 权限之后，由用户在权限管理里开启；其他厂商视为有。
 */
fun checkShortcutPremission_huawei(context: Context): Boolean {
    // Grants are checked with checkSelfPermission against this app's own package.
    if (!isHuaweiOrHonor()) return true
    return context.checkSelfPermission("com.android.launcher.permission.INSTALL_SHORTCUT") ==
        PackageManager.PERMISSION_GRANTED
}
