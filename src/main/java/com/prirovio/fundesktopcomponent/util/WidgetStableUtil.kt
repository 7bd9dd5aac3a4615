/*
 * Both public openers build an ordered list of intents and hand it to startFirst. startFirst
 * appends the app details page, tries each intent in turn and logs every failure. For a context
 * that is not an Activity, every intent gets FLAG_ACTIVITY_NEW_TASK.
 * isIgnoringBatteryOptimizations only reads the PowerManager state and opens nothing.
 */
package com.prirovio.fundesktopcomponent.util

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings

/**
 * 桌面组件稳定性：省电优化白名单（忽略电池优化）与自启动设置。
 * 打开系统页面时，先试专用页面，打不开再退到更通用的设置页，最后是本应用的详情页。
 */
object WidgetStableUtil {

    /** 各厂商的自启动管理页（按 Build.MANUFACTURER 小写查）。 */
    private val autoStartComponents = mapOf(
        "xiaomi" to listOf(
            ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")
        ),
        "redmi" to listOf(
            ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")
        ),
        "huawei" to listOf(
            ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity")
        ),
        "honor" to listOf(
            ComponentName("com.hihonor.systemmanager", "com.hihonor.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")
        ),
        "oppo" to listOf(
            ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity")
        ),
        "vivo" to listOf(
            ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager")
        ),
        "meizu" to listOf(
            ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity")
        ),
        "samsung" to listOf(
            ComponentName("com.samsung.android.lool", "com.samsung.android.sm.battery.ui.BatteryActivity")
        )
    )

    /** 本应用是否已在省电优化白名单里。 */
    fun isIgnoringBatteryOptimizations(context: Context): Boolean {
        // A missing PowerManager is reported as not whitelisted.
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return false
        return powerManager.isIgnoringBatteryOptimizations(context.packageName)
    }

    /** 请求把本应用加入省电优化白名单；系统弹窗打不开时进电池优化列表。 */
    fun requestIgnoreBatteryOptimizations(context: Context) {
        val request = Intent(
            Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
            Uri.parse("package:${context.packageName}")
        )
        // The order is: the per-app system dialog, then the battery optimization list, then the
        // app details page.
        startFirst(context, listOf(request, Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)))
    }

    /** 打开本机的自启动管理页；没有已知页面时进本应用的详情页。 */
    fun openAutoStartSettings(context: Context) {
        // lowercase() uses the root locale, so any capitalisation of the manufacturer string
        // matches its key.
        val manufacturer = Build.MANUFACTURER.orEmpty().lowercase()
        // An unlisted manufacturer yields no intents, leaving only the app details page.
        val intents = autoStartComponents[manufacturer].orEmpty().map { Intent().setComponent(it) }
        startFirst(context, intents)
    }

    /** 依次试 [intents]，启动第一个能打开的（打不开的会抛 ActivityNotFoundException）；都不行时打开本应用的详情页。 */
    private fun startFirst(context: Context, intents: List<Intent>) {
        val appDetails = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", context.packageName, null)
        )
        // Starting an activity from an application or service context needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        val newTask = context.findActivity() == null
        for (intent in intents + appDetails) {
            if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
                // The loop stops at the first intent that starts, and later ones are never tried.
                return
            } catch (e: Exception) {
                // Catching every Exception covers both a missing activity and a component that
                // refuses to start, such as with a SecurityException. If every intent fails,
                // nothing opens and only these logs remain.
                L.e("WidgetStableUtil", "start ${intent.action ?: intent.component}: $e")
            }
        }
    }

    /**
     * Walks the ContextWrapper chain through baseContext, for example from a ContextThemeWrapper
     * to its Activity.
     */
    private fun Context.findActivity(): Activity? {
        var c: Context? = this
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        // Reached at the first base that is not a wrapper, such as the application's base context,
        // meaning no Activity was found.
        return null
    }
}
