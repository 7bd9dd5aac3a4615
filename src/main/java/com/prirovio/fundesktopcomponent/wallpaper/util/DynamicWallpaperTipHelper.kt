/*
 * Before the system live-wallpaper picker opens, tells the user which button of that picker applies
 * the wallpaper on this phone's brand (the pickers differ), then runs the block that opens it.
 */
package com.prirovio.fundesktopcomponent.wallpaper.util

import android.app.Activity
import android.os.Build
import com.prirovio.fundesktopcomponent.widget.MyToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object DynamicWallpaperTipHelper {

    fun runWithDeviceTip(activity: Activity, scope: CoroutineScope, block: () -> Unit) {
        if (activity.isFinishing || activity.isDestroyed) return
        MyToast(activity, tipFor(Build.MANUFACTURER.orEmpty())).show()
        // Posted, so the tip is on screen before the picker covers the page.
        scope.launch { if (!activity.isFinishing && !activity.isDestroyed) block() }
    }

    private fun tipFor(manufacturer: String): String = when {
        manufacturer.contains("xiaomi", true) || manufacturer.contains("redmi", true) -> "在预览页点「应用」，再选「桌面」"
        manufacturer.contains("huawei", true) || manufacturer.contains("honor", true) -> "在预览页点「应用」即可设为桌面"
        else -> "在预览页点「设置壁纸」即可设为桌面"
    }
}
