/*
 * toUpdate builds and shows the dialog, and its update button passes the URL to download, which
 * opens it with ACTION_VIEW. In optional mode, the later button and cancelling both report back
 * through the listener.
 */
package com.prirovio.fundesktopcomponent.util

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.prirovio.fundesktopcomponent.widget.MyToast

/**
 * 新版本提示：展示升级文案，「立即更新」交给系统打开安装包地址下载。
 * upgradeStrategy 为 [FORCE] 时强制更新（不可取消、无「以后再说」）；其他取值可稍后再说，此时回调 onUpdateLater。
 */
class UpdateVersionHelper(private val activity: Activity, private val listener: OnUpdateListener) {

    /** 「以后再说」：首页据此继续启动流程；可写成 lambda。 */
    fun interface OnUpdateListener {
        fun onUpdateLater()
    }

    fun toUpdate(apkUrl: String, upgradeStrategy: Int, copywriting: String) {
        // No dialog is shown for an activity that is already going away.
        if (activity.isFinishing) return
        // For example, strategy 2 forces the update, while 1 or 0 allow it to be postponed.
        val force = upgradeStrategy == FORCE
        val builder = AlertDialog.Builder(activity)
            .setTitle("发现新版本")
            .setMessage(copywriting.ifBlank { "新版本已发布，快去更新吧" })
            .setCancelable(!force)
            .setPositiveButton("立即更新") { _, _ -> download(apkUrl) }
        if (!force) {
            builder.setNegativeButton("以后再说") { _, _ -> listener.onUpdateLater() }
            // Pressing back or tapping outside also counts as "later", so the home flow continues
            // either way.
            builder.setOnCancelListener { listener.onUpdateLater() }
        }
        builder.show()
    }

    private fun download(apkUrl: String) {
        // A blank URL only shows a toast.
        if (apkUrl.isBlank()) {
            MyToast(activity, "下载地址无效").show()
            return
        }
        // ActivityNotFoundException, thrown when no app can open the URL, becomes a toast instead
        // of a crash.
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)))
        } catch (_: ActivityNotFoundException) {
            MyToast(activity, "未找到可用的浏览器").show()
        }
    }

    companion object {
        /** 强制更新 */
        const val FORCE = 2
    }
}
