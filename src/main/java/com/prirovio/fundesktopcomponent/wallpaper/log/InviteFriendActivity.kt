/*
 * Lets a logged-in user share a friend invite, either as a link through a share dialog or as a
 * code copied to the clipboard. Both paths call the same invite-code endpoint on the IO
 * dispatcher, then return to the main thread to show a toast or the dialog. A loading dialog is
 * shown before each request and dismissed in finally. Users who are not logged in are sent to
 * one-key login, and if that fails, to the code login screen. After a successful copy or share,
 * notification permission is requested, and when sharing leaves the app that request is deferred
 * to onResume.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.databinding.ActivityInviteFriendBinding
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfo
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.homepage.login.helper.LoginHelper
import com.prirovio.fundesktopcomponent.homepage.login.view.CodeLoginDialogActivity
import com.prirovio.fundesktopcomponent.util.NotificationPermissionHelper
import com.prirovio.fundesktopcomponent.util.ShareHelper
import com.prirovio.fundesktopcomponent.util.setOnSingleClickListener
import com.prirovio.fundesktopcomponent.wallpaper.log.util.FriendInviteClipboard
import com.prirovio.fundesktopcomponent.wallpaper.log.util.LogWallpaperTracker
import com.prirovio.fundesktopcomponent.widget.MyToast
import com.prirovio.fundesktopcomponent.widget.ShareDialog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InviteFriendActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, InviteFriendActivity::class.java))
        }
    }

    private lateinit var binding: ActivityInviteFriendBinding
    /**
     * Set by the share dialog's dismiss listener when a platform was picked, and cleared in
     * onResume. This makes the permission prompt appear once the user returns from the other app,
     * not as they leave.
     */
    private var pendingNotificationRequest = false

    private val loginResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result -> result.resultCode }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sink(null)

        binding = ActivityInviteFriendBinding.inflate(mLayoutInflater)
        setContentView(binding.root)

        binding.backIv.setOnClickListener { finish() }

        // Tracked only on first creation, so an activity recreated with saved state does not log a
        // second page view.
        if (savedInstanceState == null) {
            LogWallpaperTracker.track(this, "view_log_wallpaper_invite_page", "view_log_wallpaper_invite_page", "访问邀请好友页面")
        }

        binding.shareInviteLinkLayout.setOnSingleClickListener {
            LogWallpaperTracker.track(
                this,
                "click_log_wallpaper_share_invite_link",
                "click_log_wallpaper_share_invite_link",
                "点击分享邀请链接"
            )
            // Neither button resumes its action after login, so the user taps again once logged
            // in.
            if (UserInfoCache.isLogin()) {
                createInviteLink()
            } else {
                startOneKeyLogin()
            }
        }
        binding.copyInviteCodeLayout.setOnClickListener {
            LogWallpaperTracker.track(this, "click_log_wallpaper_copy_invite_code", "click_log_wallpaper_copy_invite_code", "点击复制邀请口令")
            if (UserInfoCache.isLogin()) {
                createInviteCode()
            } else {
                startOneKeyLogin()
            }
        }
    }

    /**
     * Requests a code of type "FRIEND" and copies the result text unchanged. There are three
     * failure toasts: the server message when success is false, a fixed text for a blank code, and
     * the same text for any exception. Permission is requested only after the copy succeeds.
     */
    private fun createInviteCode() {
        showLoadingDialog()
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    RetrofitClient.getInstance().apiService.createFriendInviteCode(ApiService.CreateInviteCodeBody("FRIEND"))
                }
                val code = response.result
                if (response.success) {
                    if (!code.isNullOrBlank()) {
                        val copied = copyInviteCode(code)
                        if (copied) {
                            MyToast(this@InviteFriendActivity, "口令已复制，请发给好友").show()
                            NotificationPermissionHelper.requestForLogWallpaper(this@InviteFriendActivity)
                        } else {
                            MyToast(this@InviteFriendActivity, "复制失败，请重试").show()
                        }
                    } else {
                        MyToast(this@InviteFriendActivity, "口令生成失败，请重试").show()
                    }
                } else {
                    MyToast(this@InviteFriendActivity, response.message).show()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                MyToast(this@InviteFriendActivity, "口令生成失败，请重试").show()
            } finally {
                dismissLoadingDialog()
            }
        }
    }

    /**
     * Returns false when the clipboard service is unavailable or setPrimaryClip throws a
     * RuntimeException. "code" is the clip's label, not its content.
     */
    private fun copyInviteCode(code: String?): Boolean {
        val clipboard = getSystemService(ClipboardManager::class.java) ?: return false
        return try {
            val clipData = ClipData.newPlainText("code", code)
            clipboard.setPrimaryClip(clipData)
            true
        } catch (e: RuntimeException) {
            false
        }
    }

    /**
     * Uses the same endpoint as createInviteCode, but the result text may wrap the link in other
     * words. So the first URL is pulled out and passed to FriendInviteClipboard.shareUrl with the
     * cached nickname and avatar, using empty strings when no user is cached.
     */
    private fun createInviteLink() {
        showLoadingDialog()
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    RetrofitClient.getInstance().apiService.createFriendInviteCode(ApiService.CreateInviteCodeBody("FRIEND"))
                }
                val code = response.result
                val userInfo = UserInfoCache.getCache(this@InviteFriendActivity)
                val inviteUrl = code?.let { extractInviteUrl(it) }
                val shareUrl = inviteUrl?.let { url ->
                    FriendInviteClipboard.shareUrl(url, userInfo?.nickName.orEmpty(), userInfo?.let { avatarUrl(it) }.orEmpty())
                }
                // A successful response without a URL still lands in the else branch. For example,
                // the result "join now" has no http, so inviteUrl and shareUrl are null and the
                // toast shows the server message or the default text.
                if (response.success && !shareUrl.isNullOrBlank()) {
                    showShareDialog(shareUrl)
                } else {
                    MyToast(this@InviteFriendActivity, response.message?.takeIf { it.isNotBlank() } ?: "邀请链接生成失败，请重试").show()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                MyToast(this@InviteFriendActivity, "邀请链接生成失败，请重试").show()
            } finally {
                dismissLoadingDialog()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before requesting, so a later resume does not prompt again.
        if (pendingNotificationRequest) {
            pendingNotificationRequest = false
            NotificationPermissionHelper.requestForLogWallpaper(this)
        }
    }

    private fun showShareDialog(url: String) {
        val shareDialog = ShareDialog(this, url)
        // Captured by the click closures and the dismiss listener. If the dialog is closed without
        // picking a platform, it stays false and permission is requested at once.
        var hasSharePlatform = false
        // After sharing to another app, ask for the permission once the user comes back
        shareDialog.setOnDismissListener {
            if (hasSharePlatform) {
                pendingNotificationRequest = true
            } else {
                NotificationPermissionHelper.requestForLogWallpaper(this)
            }
        }
        shareDialog.show()
        val shareBinding = shareDialog.binding
        shareBinding.wx.setOnSingleClickListener {
            // The flag must be set before dismiss(), because the dismiss listener reads it to
            // choose between a deferred and an immediate request.
            hasSharePlatform = true
            shareDialog.dismiss()
            ShareHelper.shareUrlToWX(
                this,
                url,
                "来和我一起制作log壁纸",
                "和我一起，把日常贴上彼此桌面",
                1,
                R.mipmap.ic_logo_share_log_wallpaper
            )
        }
        shareBinding.qq.setOnSingleClickListener {
            hasSharePlatform = true
            shareDialog.dismiss()
            ShareHelper.shareToQQ(this, url, "来和我一起制作log壁纸", "和我一起，把日常贴上彼此桌面")
        }
        shareBinding.doyin.setOnSingleClickListener {
            hasSharePlatform = true
            shareDialog.dismiss()
            ShareHelper.shareToDouyin(this, url, "来和我一起制作log壁纸", "和我一起，把日常贴上彼此桌面")
        }
        shareBinding.kuaishou.setOnSingleClickListener {
            hasSharePlatform = true
            shareDialog.dismiss()
            ShareHelper.shareToKuaishou(this, url)
        }
    }

    private fun extractInviteUrl(text: String): String? {
        return Regex("https?://\\S+")
            .find(text)
            ?.value
            ?.trim()
            ?.trimEnd(')', ']', '。', '.', '，', ',')
    }

    /**
     * Avatar is read through toString, so a blank value or the literal text "null" both become an
     * empty string. For example, "  null " trims to "null" and returns "".
     */
    private fun avatarUrl(userInfo: UserInfo): String {
        return userInfo.avatar?.toString()?.trim()
            .orEmpty()
            .takeIf { it.isNotBlank() && it != "null" }
            .orEmpty()
    }

    /**
     * On one-key failure, the entryPoint reported by LoginHelper is forwarded as an extra to
     * CodeLoginDialogActivity through loginResultLauncher.
     */
    private fun startOneKeyLogin() {
        LoginHelper(lifecycleScope).startOneKeyLogin(
            this,
            "邀请好友",
            object : LoginHelper.LoginCallback {
                override fun onSuccess(userInfo: UserInfo) {
                }

                override fun onOneKeyLoginFailure(entryPoint: String) {
                    loginResultLauncher.launch(Intent(this@InviteFriendActivity, CodeLoginDialogActivity::class.java).putExtra("entryPoint", entryPoint))
                }
            }
        )
    }
}
