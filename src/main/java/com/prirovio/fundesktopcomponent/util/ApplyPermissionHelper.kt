/*
 * A single call either runs the callback at once, when every permission is already held, or starts
 * the library's request and picks, in its callback, between running the callback, a toast, or the
 * settings page.
 */
package com.prirovio.fundesktopcomponent.util

import android.content.Context
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.prirovio.fundesktopcomponent.widget.MyToast

/**
 * 申请一组运行时权限：全部授予后回调 onGranted；被拒绝时提示，被永久拒绝时转到系统设置页。
 */
class ApplyPermissionHelper {

    fun checkPermission(activity: Context, permissions: Array<String>, onGranted: () -> Unit) {
        // When everything is already granted, the callback runs synchronously and no request or
        // dialog appears.
        if (XXPermissions.isGranted(activity, permissions)) {
            onGranted()
            return
        }
        XXPermissions.with(activity).permission(permissions).request(object : OnPermissionCallback {
            override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                // A partial grant does not run the callback.
                if (allGranted) onGranted()
            }

            override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                if (doNotAskAgain) {
                    MyToast(activity, "权限已被永久拒绝，请在设置中手动开启").show()
                    // This is the callback's own list of denied permissions, so the settings page
                    // opens for those only.
                    XXPermissions.startPermissionActivity(activity, permissions)
                } else {
                    MyToast(activity, "未获得所需权限").show()
                }
            }
        })
    }
}
