/*
 * Gates a wallpaper action behind membership. It first requires a cached login, then asks
 * UserInfoMemberShipHelper for the VIP status, which answers through a callback. Members get the
 * action run, and non-members are sent into the open-VIP flow tagged with the LOG_WALLPAPER source
 * feature. Both callbacks check the activity's state before touching UI.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.util

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.prirovio.fundesktopcomponent.base.SourceFeature
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.homepage.login.helper.UserInfoMemberShipHelper
import com.prirovio.fundesktopcomponent.mine.OpenVipDialog
import com.prirovio.fundesktopcomponent.mine.OpenVipTypeHelper
import com.prirovio.fundesktopcomponent.widget.MyToast

/**
 * 壁纸页 VIP 判定。
 * 使用 [SourceFeature.LOG_WALLPAPER] 作为 sourceFeature。
 */
object LogWallpaperVip {

    /** 已是会员才执行 [onVip]；未登录则提示登录，非会员则跳转开通会员。 */
    fun require(activity: AppCompatActivity, onVip: () -> Unit) {
        // Without a cached user, only a toast is shown and onVip never runs.
        if (UserInfoCache.getCache(activity) == null) {
            MyToast(activity, "请先登录").show()
            return
        }
        UserInfoMemberShipHelper(activity.lifecycleScope)
            .getMemberShip(activity, object : UserInfoMemberShipHelper.MemberShipCallback {
                override fun isVip(vip: Boolean) {
                    // The answer can arrive after the activity is finishing or destroyed, and then
                    // neither onVip nor the VIP flow runs.
                    if (activity.isFinishing || activity.isDestroyed) return
                    if (vip) onVip() else openVip(activity)
                }
            })
    }

    private fun openVip(activity: AppCompatActivity) {
        val sourceFeature = SourceFeature.LOG_WALLPAPER.value
        OpenVipTypeHelper(activity.lifecycleScope).jumpToOpenVipActivity(
            activity = activity,
            sourceFeature = sourceFeature,
            callback = object : OpenVipTypeHelper.OnOpenVipCallBack {
                override fun onOpenVipDialog() {
                    // The super call keeps the interface's default behaviour before the dialog is
                    // shown.
                    super.onOpenVipDialog()
                    // After the state is saved, showing a DialogFragment throws
                    // IllegalStateException, so the dialog is skipped.
                    if (activity.supportFragmentManager.isStateSaved) return
                    OpenVipDialog(sourceFeature).show(activity.supportFragmentManager, "OpenVipDialog")
                }
            }
        )
    }
}
