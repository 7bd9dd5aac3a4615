/*
 * Lets a logged-in user name a shared "Log" wallpaper canvas, pick one friend as partner, and
 * create it on the server. Each resume reloads the friend list and resumes a muted, looping header
 * video; pause stops it and destroy releases it. Edits to the name field and changes to the
 * partner list both feed updateCreateButton, which only restyles the button. A tap runs
 * createCanvas, which checks login, name, partner and then the VIP step before submitCanvas posts
 * the request and opens the setup screen. The flags loadingFriends and creating keep requests of
 * the same kind from overlapping.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.LinearLayoutManager
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.api.BaseResult
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.databinding.ActivityLogWallpaperCreateBinding
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfo
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.homepage.login.helper.LoginHelper
import com.prirovio.fundesktopcomponent.homepage.login.view.CodeLoginDialogActivity
import com.prirovio.fundesktopcomponent.util.setOnSingleClickListener
import com.prirovio.fundesktopcomponent.wallpaper.log.adapter.LogWallpaperPartner
import com.prirovio.fundesktopcomponent.wallpaper.log.adapter.LogWallpaperPartnerAdapter
import com.prirovio.fundesktopcomponent.wallpaper.log.util.LogWallpaperTracker
import com.prirovio.fundesktopcomponent.wallpaper.log.util.LogWallpaperVip
import com.prirovio.fundesktopcomponent.wallpaper.log.widget.LogWallpaperGuideDialog
import com.prirovio.fundesktopcomponent.widget.MyToast
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LogWallpaperCreateActivity : BaseActivity() {
    companion object {
        private const val EXTRA_SOURCE_FEATURE = "sourceFeature"

        /**
         * sourceFeature may be null; it is read only for the page-view event sent on first
         * creation.
         */
        fun start(context: Context, sourceFeature: String? = null) {
            context.startActivity(
                Intent(context, LogWallpaperCreateActivity::class.java)
                    .putExtra(EXTRA_SOURCE_FEATURE, sourceFeature)
            )
        }
    }

    private lateinit var binding: ActivityLogWallpaperCreateBinding
    private lateinit var partnerAdapter: LogWallpaperPartnerAdapter
    /**
     * Null means no partner is chosen. It is cleared by tapping the chosen partner again, or when
     * a reload no longer contains it.
     */
    private var selectedPartner: LogWallpaperPartner? = null
    /**
     * Built on the first resume, then reused on later resumes, and released only in onDestroy.
     */
    private var topPlayer: ExoPlayer? = null
    /**
     * Set and cleared around one friend-list request; cleared in a finally block so a failure does
     * not block later loads.
     */
    private var loadingFriends = false
    private var creating = false
    /**
     * Result of the fallback code-login screen. Only result code 1100 reloads friends; any other
     * result leaves the list as it is.
     */
    private val loginResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == CodeLoginDialogActivity.RESULT_LOGIN_SUCCESS) {
            loadFriends()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLogWallpaperCreateBinding.inflate(mLayoutInflater)
        setContentView(binding.root)

        // The first callback opens the invite screen. The second toggles selection: tapping
        // partner A selects it, and tapping A again clears it to null.
        partnerAdapter = LogWallpaperPartnerAdapter(
            { InviteFriendActivity.start(this) },
            { partner ->
                selectedPartner = if (selectedPartner?.id == partner.id) null else partner
                // The selected id is set before the full refresh so the redraw shows the new
                // highlight on both the old and the new item.
                partnerAdapter.selectedId = selectedPartner?.id
                partnerAdapter.notifyDataSetChanged()
                updateCreateButton()
            }
        )
        binding.rvPartners.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvPartners.adapter = partnerAdapter
        // Animations are off, so the full refreshes done on each selection change redraw without
        // item animations.
        binding.rvPartners.itemAnimator = null
        binding.backIv.setOnClickListener { finish() }
        binding.etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            // Runs after every edit, so the button look follows the name field as it changes.
            override fun afterTextChanged(s: Editable?) {
                updateCreateButton()
            }
        })
        // Clearing the text fires afterTextChanged, so the button falls back to its disabled look
        // as well.
        binding.ivClear.setOnClickListener { binding.etName.text?.clear() }
        binding.createBtn.setOnSingleClickListener { createCanvas() }

        // Skipped when the activity is recreated from saved state, so the guide and the page-view
        // event happen once per visit.
        if (savedInstanceState == null) {
            LogWallpaperGuideDialog.showIfNeeded(this)
        }
        if (savedInstanceState == null) {
            LogWallpaperTracker.track(
                this,
                "view_log_wallpaper_create_page",
                "view_log_wallpaper_create_page",
                "访问Log壁纸创建页",
                mapOf("source_feature" to intent.getStringExtra(EXTRA_SOURCE_FEATURE))
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume lets friends added on the invite screen appear when the user
        // returns.
        loadFriends()
        startTopVideo()
    }

    override fun onPause() {
        topPlayer?.pause()
        super.onPause()
    }

    override fun onDestroy() {
        releaseTopVideo()
        super.onDestroy()
    }

    /**
     * Reuses an existing player by resuming it. Otherwise it builds a muted player that loops the
     * raw video, starts playback as soon as it is prepared, and attaches it to the view.
     */
    private fun startTopVideo() {
        topPlayer?.let {
            it.play()
            return
        }
        topPlayer = ExoPlayer.Builder(this).build().apply {
            repeatMode = Player.REPEAT_MODE_ALL
            volume = 0f
            playWhenReady = true
            setMediaItem(
                MediaItem.fromUri(Uri.parse("android.resource://$packageName/${R.raw.video_log_wallpaper_top}"))
            )
            prepare()
        }
        binding.topPlayerView.player = topPlayer
    }

    private fun releaseTopVideo() {
        // The view is detached before release so it never holds a released player.
        binding.topPlayerView.player = null
        topPlayer?.release()
        topPlayer = null
    }

    /**
     * When logged out, it binds an empty list, which also clears any selection. A call made while
     * a request is in flight is dropped, for example when a resume and a login success come close
     * together. On failure the old list stays and a toast is shown.
     */
    private fun loadFriends() {
        if (!UserInfoCache.isLogin()) {
            bindPartners(emptyList())
            return
        }
        if (loadingFriends) return
        loadingFriends = true
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    RetrofitClient.getInstance().apiService.getFriendList()
                }
                // Success needs both the flag and code 200. A null result binds an empty list.
                if (response.success && response.code == 200) {
                    bindPartners(response.result.orEmpty())
                } else {
                    MyToast(
                        this@LogWallpaperCreateActivity,
                        response.message?.takeIf { it.isNotBlank() } ?: "获取好友失败"
                    ).show()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                MyToast(this@LogWallpaperCreateActivity, "获取好友失败").show()
            } finally {
                loadingFriends = false
            }
        }
    }

    /**
     * Friends with a blank id are skipped. A blank nickname becomes "好友", and an empty or literal
     * "null" avatar becomes null. Colours cycle by the index in the original list, so skipped
     * entries still use up a colour: if friend 1 of 0..5 is skipped, friend 2 still gets colour 2,
     * and friend 4 gets colour 0.
     */
    private fun bindPartners(friends: List<ApiService.FriendUser>) {
        val colors = intArrayOf(
            R.color.log_wallpaper_avatar_1,
            R.color.log_wallpaper_avatar_2,
            R.color.log_wallpaper_avatar_3,
            R.color.log_wallpaper_avatar_4
        )
        val partners = friends.mapIndexedNotNull { index, user ->
            val userId = user.userId?.trim().orEmpty()
            if (userId.isEmpty()) {
                null
            } else {
                LogWallpaperPartner(
                    userId,
                    user.nickName?.trim().orEmpty().ifBlank { "好友" },
                    user.avatar?.trim()?.takeIf { it.isNotEmpty() && it != "null" },
                    colors[index % colors.size]
                )
            }
        }
        // Drop the selection when the selected partner is no longer in the list
        if (partners.none { it.id == selectedPartner?.id }) {
            // With nothing selected the check also passes, because kept ids are never empty, so
            // this just clears again.
            selectedPartner = null
            partnerAdapter.selectedId = null
        }
        partnerAdapter.submit(partners)
        // Runs after submit because the selection may have just been cleared.
        updateCreateButton()
    }

    private fun createCanvas() {
        // The click is tracked before any check, so blocked taps are counted too.
        LogWallpaperTracker.track(
            this,
            "click_log_wallpaper_create",
            "click_log_wallpaper_create",
            "点击创建Log壁纸"
        )
        if (!UserInfoCache.isLogin()) {
            // A logged-out user is sent to login without checking name or partner; the user must
            // tap again once logged in.
            startOneKeyLogin()
            return
        }

        val name = binding.etName.text?.toString()?.trim().orEmpty()
        if (name.isEmpty()) {
            toast("请输入名称")
            return
        }
        val partner = selectedPartner
        if (partner == null) {
            toast("请选择一起贴的人")
            return
        }
        if (creating) return
        // The name and partner captured here are what gets submitted, even if the field or
        // selection changes while the VIP step is open.
        LogWallpaperVip.require(this) { submitCanvas(name, partner) }
    }

    private fun submitCanvas(name: String, partner: LogWallpaperPartner) {
        // Checked again because this runs later than the check in createCanvas.
        if (creating) return
        creating = true
        showLoadingDialog()
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    RetrofitClient.getInstance().apiService.addLogWallpaperCanvas(
                        ApiService.AddLogWallpaperCanvasBody(
                            name = name,
                            users = listOf(
                                ApiService.LogWallpaperCanvasMember(partner.id, partner.name)
                            )
                        )
                    )
                }
                // Returning from launch still runs finally, so the flag and the loading dialog are
                // reset.
                if (!response.isApiOk()) {
                    toastApi(response.message, "创建失败")
                    return@launch
                }
                // A blank or missing canvas id counts as a failure even when the API reports
                // success.
                val canvasId = response.result?.trim().orEmpty()
                if (canvasId.isEmpty()) {
                    toastApi(null, "创建失败")
                    return@launch
                }
                LogWallpaperTracker.track(
                    this@LogWallpaperCreateActivity,
                    "log_wallpaper_create_success",
                    "log_wallpaper_create_success",
                    "创建Log壁纸成功",
                    mapOf(
                        "canvas_id" to canvasId,
                        "partner_id" to partner.id,
                        "partner_name" to partner.name
                    )
                )
                // The response can arrive after the activity is gone; then nothing is shown and no
                // navigation happens. Otherwise the setup screen gets the id, the name and "新建".
                if (!isDestroyed) {
                    MyToast(this@LogWallpaperCreateActivity, "「我们的Log」已创建").show()
                    LogWallpaperSetupActivity.start(
                        this@LogWallpaperCreateActivity,
                        canvasId,
                        name,
                        "新建"
                    )
                    finish()
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancelling lifecycleScope on destroy is not reported as a
                // failure toast.
                throw e
            } catch (e: Exception) {
                toastApi(null, "创建失败，请重试")
            } finally {
                creating = false
                dismissLoadingDialog()
            }
        }
    }

    /**
     * The same success rule that loadFriends checks inline.
     */
    private fun BaseResult<*>.isApiOk() = success && code == 200

    /**
     * A null or blank message falls back to the given text; nothing is shown once the activity is
     * destroyed.
     */
    private fun toastApi(message: String?, fallback: String) {
        if (isDestroyed) return
        MyToast(this, message?.takeIf { it.isNotBlank() } ?: fallback).show()
    }

    /**
     * Success reloads friends. If one-key login fails, the code-login screen opens through
     * loginResultLauncher with the entry point passed on, and its result is handled there.
     */
    private fun startOneKeyLogin() {
        LoginHelper(lifecycleScope).startOneKeyLogin(
            this,
            "创建Log壁纸",
            object : LoginHelper.LoginCallback {
                override fun onSuccess(userInfo: UserInfo) {
                    loadFriends()
                }

                override fun onOneKeyLoginFailure(entryPoint: String) {
                    loginResultLauncher.launch(
                        Intent(this@LogWallpaperCreateActivity, CodeLoginDialogActivity::class.java)
                            .putExtra("entryPoint", entryPoint)
                    )
                }
            }
        )
    }

    private fun updateCreateButton() {
        // Both a non-blank name and a partner are needed. Only the look changes; taps still reach
        // createCanvas, which tells the user what is missing.
        val enabled = !binding.etName.text.isNullOrBlank() && selectedPartner != null
        binding.createBtn.setBackgroundResource(
            if (enabled) R.mipmap.bg_log_wallpaper_button_enable else R.mipmap.bg_log_wallpaper_button
        )
        binding.createBtn.setTextColor(
            Color.parseColor(if (enabled) "#7B513B" else "#BDA89D")
        )
    }
}
