/*
 * Shows an invitation for the invite code passed in the launching Intent, lets the user accept it,
 * and switches to an accepted layout once the server confirms. onCreate reads the extras and binds
 * both avatars. If the inviter's name or avatar is missing and the user is logged in, it fetches
 * them by invite code. Tapping accept either calls acceptFriendInvite or, when logged out, starts
 * one-key login, falling back to a code-login activity; both login paths rebind the user's own
 * avatar and retry the inviter fetch.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.databinding.ActivityInviteAcceptBinding
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfo
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.homepage.login.helper.LoginHelper
import com.prirovio.fundesktopcomponent.homepage.login.view.CodeLoginDialogActivity
import com.prirovio.fundesktopcomponent.wallpaper.log.util.LogWallpaperTracker
import com.prirovio.fundesktopcomponent.wallpaper.log.widget.InviteEnvelopeAnimator
import com.prirovio.fundesktopcomponent.widget.MyToast
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InviteAcceptActivity : BaseActivity() {

    private lateinit var binding: ActivityInviteAcceptBinding
    private var inviteCode: String? = null
    private var inviterAvatar: String = ""
    private var inviterNickName: String = ""
    /**
     * Set before the inviter request starts, so the lookup runs at most once per activity even
     * though the login callbacks call loadInviterIfNeeded again; a failed lookup is not retried.
     */
    private var inviterFetchStarted = false
    /**
     * Set only by showAcceptedState. It turns the accept button into a close button and stops
     * onResume from restarting the envelope animation.
     */
    private var accepted = false
    private var envelopeAnimator: InviteEnvelopeAnimator? = null
    /**
     * Only result code 1100 from the code-login activity refreshes the avatars; any other result
     * leaves the screen unchanged.
     */
    private val loginResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == CodeLoginDialogActivity.RESULT_LOGIN_SUCCESS) {
            bindSelfAvatar()
            loadInviterIfNeeded()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sink(null)
        binding = ActivityInviteAcceptBinding.inflate(mLayoutInflater)
        setContentView(binding.root)

        // May be null; then accept taps do nothing and the inviter lookup is skipped.
        inviteCode = intent.getStringExtra(EXTRA_INVITE_CODE)
        // A missing extra becomes an empty string and is trimmed, so later blank checks treat
        // absent and whitespace-only values alike.
        inviterAvatar = intent.getStringExtra(EXTRA_INVITER_AVATAR).orEmpty().trim()
        inviterNickName = intent.getStringExtra(EXTRA_INVITER_NICK_NAME).orEmpty().trim()

        // Extras or defaults are shown immediately, and loadInviterIfNeeded may overwrite them
        // when its request returns.
        bindInviter()
        loadInviterIfNeeded()
        bindSelfAvatar()
        envelopeAnimator = InviteEnvelopeAnimator(
            envelope = binding.envelopeIv,
            avatarLeft = binding.ivHead1,
            avatarRight = binding.ivHead2
        )

        binding.backIv.setOnClickListener { finish() }

        binding.acceptTv.setOnClickListener {
            if (accepted) {
                finish()
                return@setOnClickListener
            }
            // Nothing is tracked or sent when no invite code was passed.
            val code = inviteCode ?: return@setOnClickListener
            LogWallpaperTracker.track(
                activity = this,
                oldEvent = "click_log_wallpaper_accept_invite",
                newEvent = "click_log_wallpaper_accept_invite",
                trigger = "点击接受邀请",
                props = mapOf("invite_code" to code)
            )
            // After logging in, the user must tap again to accept, because the login callbacks
            // only refresh the avatars.
            if (UserInfoCache.isLogin()) {
                acceptInvite(code)
            } else {
                startOneKeyLogin()
            }
        }
    }

    private fun acceptInvite(inviteCode: String) {
        // The finally block dismisses this dialog after success, server rejection or an exception.
        showLoadingDialog()
        lifecycleScope.launch {
            try {
                // The request runs on IO, and the result is handled back in lifecycleScope, which
                // is cancelled when the activity is destroyed.
                val result = withContext(Dispatchers.IO) {
                    RetrofitClient.getInstance().apiService.acceptFriendInvite(
                        ApiService.AcceptFriendInviteBody(
                            inviteCode = inviteCode,
                            bizType = "FRIEND",
                            acceptStatus = 1
                        )
                    )
                }
                if (result.success) {
                    LogWallpaperTracker.track(
                        activity = this@InviteAcceptActivity,
                        oldEvent = "log_wallpaper_accept_invite_success",
                        newEvent = "log_wallpaper_accept_invite_success",
                        trigger = "接受邀请成功",
                        props = mapOf("invite_code" to inviteCode)
                    )
                    showAcceptedState()
                } else {
                    // On rejection the button stays in accept mode, so the user can retry.
                    MyToast(this@InviteAcceptActivity, result.message).show()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                MyToast(this@InviteAcceptActivity, "操作失败，请重试").show()
            } finally {
                dismissLoadingDialog()
            }
        }
    }

    private fun showAcceptedState() {
        // The flag is set first, so a later onResume does not restart the animation and the next
        // tap closes the screen.
        accepted = true
        envelopeAnimator?.stop()
        binding.envelopeIv.visibility = View.GONE
        binding.heartIv.visibility = View.VISIBLE
        binding.title.setImageResource(R.mipmap.img_friend_invite_text_accept)
        binding.text1.text = "现在可以选择彼此，创建Log。"
        binding.acceptTv.text = "我知道了"
    }

    private fun bindInviter() {
        bindAvatar(binding.ivHead1, inviterAvatar)
        // A blank nickname shows the generic "好友" label.
        binding.tvName1.text = if (inviterNickName.isBlank()) "好友" else inviterNickName
    }

    private fun loadInviterIfNeeded() {
        // 已有完整邀请人信息时不请求接口；仅头像/昵称缺失时补全。
        if (inviterNickName.isNotBlank() && inviterAvatar.isNotBlank()) {
            return
        }
        if (inviterFetchStarted || !UserInfoCache.isLogin()) {
            return
        }
        // For example, " abc " becomes "abc", while a null or all-space code gives an empty string
        // and stops here.
        val code = inviteCode?.trim().orEmpty()
        if (code.isEmpty()) {
            return
        }
        inviterFetchStarted = true
        lifecycleScope.launch {
            val inviter = withContext(Dispatchers.IO) {
                runCatching {
                    RetrofitClient.getInstance().apiService
                        .getInviteInviter(code, "FRIEND")
                        .takeIf { it.success && it.code == 200 }
                        ?.result
                }.getOrNull()
            }
            // Views are not touched if the activity was destroyed while the request ran.
            if (!isDestroyed) {
                // Each field is replaced only by a non-empty server value; for example, a nickname
                // of "  " trims to empty and the current nickname is kept.
                inviterNickName = inviter?.nickName?.trim().orEmpty().ifEmpty { inviterNickName }
                // A literal "null" avatar string is also rejected, which keeps the existing
                // avatar.
                inviterAvatar = inviter?.avatar?.trim().orEmpty().takeIf { it.isNotEmpty() && it != "null" } ?: inviterAvatar
                bindInviter()
            }
        }
    }

    private fun bindSelfAvatar() {
        val cache = UserInfoCache.getCache(this)
        // A missing avatar and the literal text "null" both become an empty string, so the default
        // head is shown.
        bindAvatar(binding.ivHead2, cache?.avatar?.toString()?.trim().orEmpty().takeIf { it.isNotBlank() && it != "null" }.orEmpty())
    }

    private fun bindAvatar(view: ImageView, avatarUrl: String) {
        // A blank URL loads the default image directly, and the placeholder and error image are
        // the same resource, so failed loads look identical.
        Glide.with(this)
            .load(avatarUrl.ifBlank { R.mipmap.ic_head_default })
            .placeholder(R.mipmap.ic_head_default)
            .error(R.mipmap.ic_head_default)
            .centerCrop()
            .into(view)
    }

    private fun startOneKeyLogin() {
        LoginHelper(lifecycleScope).startOneKeyLogin(
            activity = this,
            entryPoint = "接受邀请",
            callback = object : LoginHelper.LoginCallback {
                override fun onSuccess(userInfo: UserInfo) {
                    bindSelfAvatar()
                    loadInviterIfNeeded()
                }

                // The code-login activity's result comes back through loginResultLauncher.
                override fun onOneKeyLoginFailure(entryPoint: String) {
                    loginResultLauncher.launch(
                        Intent(this@InviteAcceptActivity, CodeLoginDialogActivity::class.java)
                            .putExtra("entryPoint", entryPoint)
                    )
                }
            }
        )
    }

    companion object {
        const val EXTRA_INVITE_CODE = "inviteCode"
        private const val EXTRA_INVITER_AVATAR = "inviter_avatar"
        private const val EXTRA_INVITER_NICK_NAME = "inviter_nick_name"

        /**
         * The avatar and nickname default to empty, which triggers the inviter lookup for a
         * logged-in user.
         */
        fun start(
            context: Context,
            inviteCode: String,
            inviterAvatar: String = "",
            inviterNickName: String = ""
        ) {
            context.startActivity(
                Intent(context, InviteAcceptActivity::class.java)
                    .putExtra(EXTRA_INVITE_CODE, inviteCode)
                    .putExtra(EXTRA_INVITER_AVATAR, inviterAvatar)
                    .putExtra(EXTRA_INVITER_NICK_NAME, inviterNickName)
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreate has built the animator, so the envelope starts animating on first
        // display.
        if (!accepted) envelopeAnimator?.start()
    }

    override fun onPause() {
        // The animation is stopped before super.onPause, so it does not run while the screen is in
        // the background.
        envelopeAnimator?.stop()
        super.onPause()
    }
}
