package com.prirovio.fundesktopcomponent.util

import android.content.Context
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.prirovio.fundesktopcomponent.widget.MyToast

/**
 * Requests runtime permissions and runs [checkPermission]'s block once all are granted. A refusal
 * shows a toast; a permanent refusal also opens the app's settings page, where it can be granted.
 */
class ApplyPermissionHelper {

    fun checkPermission(context: Context, permissions: Array<String>, onGranted: () -> Unit) {
        XXPermissions.with(context).permission(permissions).request(object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                if (allGranted) onGranted()
            }

            override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                if (doNotAskAgain) {
                    MyToast(context, "权限被永久拒绝，请在设置中手动开启").show()
                    XXPermissions.startPermissionActivity(context, permissions)
                } else {
                    MyToast(context, "获取权限失败").show()
                }
            }
        })
    }
}
