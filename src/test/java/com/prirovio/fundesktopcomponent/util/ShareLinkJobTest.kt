package com.prirovio.fundesktopcomponent.util

import android.content.ClipboardManager
import android.content.pm.PackageInfo
import androidx.appcompat.app.AppCompatActivity
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.widget.TipsDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShareLinkJobTest {

    private val url = "https://share.example/invite?invite=AB12CD34"

    @Test
    fun shareLink() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        // None of the apps is installed: each share says so and sends nothing.
        ShareHelper.shareUrlToWX(activity, url, "标题", "描述", 1, R.mipmap.ic_logo_share_log_wallpaper)
        assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast())
        ShareHelper.shareToQQ(activity, url, "标题", "描述")
        assertEquals("您还未安装QQ", ShadowToast.getTextOfLatestToast())
        ShareHelper.shareToDouyin(activity, url, "标题", "描述")
        assertEquals("您还未安装抖音或抖音极速版", ShadowToast.getTextOfLatestToast())

        // Kuaishou: the link goes to the clipboard, then the tips dialog's confirm tries to open the app.
        ShareHelper.shareToKuaishou(activity, url)
        val clip = activity.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals(url, clip.getItemAt(0).text.toString())
        (ShadowDialog.getLatestDialog() as TipsDialog).binding.confirmTv.performClick()
        assertEquals("您还未安装快手或快手极速版", ShadowToast.getTextOfLatestToast())

        // QQ installed: the request goes to the QQ SDK, whose stand-in reports an error, so no success toast.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
        ShadowToast.reset()
        ShareHelper.shareToQQ(activity, url, "标题", "描述")
        ShadowLooper.idleMainLooper()
        assertEquals(0, ShadowToast.shownToastCount())
    }
}
