/*
 * Previews a wallpaper behind a semi-transparent keyboard overlay, lets the user set the overlay's
 * opacity and drag it vertically, then applies it as the keyboard skin. The WallpaperBean comes
 * from the intent extra. A still image is loaded with Glide. A video is played by an ExoPlayer
 * whose play and pause follow the activity lifecycle. The seek bar sets currentAlpha and dragging
 * sets cropOffsetY; both are read only when the skin is saved. The apply button runs a chain:
 * login if no user is cached, a membership check for userRange 2, the permission check, a download
 * unless the file already exists, then saving, syncing the service, and success and tutorial
 * dialogs that end by closing the activity.
 */
package com.prirovio.fundesktopcomponent.keyboardskin.ui

import android.content.Intent
import android.graphics.Outline
import android.os.Bundle
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.SeekBar
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.IntentCompat
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.bumptech.glide.Glide
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.base.SourceFeature
import com.prirovio.fundesktopcomponent.databinding.ActivityKeyboardSkinSetupBinding
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfo
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.homepage.login.helper.LoginHelper
import com.prirovio.fundesktopcomponent.homepage.login.helper.UserInfoMemberShipHelper
import com.prirovio.fundesktopcomponent.homepage.login.view.CodeLoginDialogActivity
import com.prirovio.fundesktopcomponent.keyboardskin.bean.KeyboardSkinConfig
import com.prirovio.fundesktopcomponent.keyboardskin.store.KeyboardSkinConfigStore
import com.prirovio.fundesktopcomponent.keyboardskin.util.KeyboardSkinPermissionHelper
import com.prirovio.fundesktopcomponent.keyboardskin.util.KeyboardSkinServiceHelper
import com.prirovio.fundesktopcomponent.mine.OpenVipDialog
import com.prirovio.fundesktopcomponent.mine.OpenVipTypeHelper
import com.prirovio.fundesktopcomponent.mine.bean.MySkinRecord
import com.prirovio.fundesktopcomponent.mine.util.MySkinStore
import com.prirovio.fundesktopcomponent.tracking.AbilityTracker
import com.prirovio.fundesktopcomponent.util.setOnSingleClickListener
import com.prirovio.fundesktopcomponent.wallpaper.bean.SkinTeachVideo
import com.prirovio.fundesktopcomponent.wallpaper.bean.WallpaperBean
import com.prirovio.fundesktopcomponent.wallpaper.util.WallpaperCachedVideoPlayer
import com.prirovio.fundesktopcomponent.wallpaper.util.WallpaperDownloadHelper
import com.prirovio.fundesktopcomponent.widget.ExplainTipDialog
import com.prirovio.fundesktopcomponent.widget.LockBackgroundTutorialDialog
import com.prirovio.fundesktopcomponent.widget.MyToast
import com.prirovio.fundesktopcomponent.widget.TipsDialog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File

class KeyboardSkinSetupActivity : BaseActivity() {

    private lateinit var binding: ActivityKeyboardSkinSetupBinding
    /**
     * Set in onCreate from the intent; when it is missing, onCreate finishes the activity before
     * any views are set up, so initViews and loadPreview never run without it.
     */
    private var wallpaperBean: WallpaperBean? = null
    /**
     * Remembered by startLogin so the login result launcher can repeat the membership check for
     * the same wallpaper.
     */
    private var wallpaperBeanToLogin: WallpaperBean? = null
    /**
     * Fraction from 0 to 1 of how far the overlay has been dragged up within its range, computed
     * by updateCropOffset and written into the saved config; 0 is the overlay's lowest position.
     */
    private var cropOffsetY: Float = 0f
    /**
     * Overlay opacity shown in the preview; it starts at 0.6, follows the seek bar, and passes
     * through KeyboardSkinConfig.overlayAlpha before saving.
     */
    private var currentAlpha: Float = 0.6f
    /**
     * Created only for resType 4 previews; null for still images and after release.
     */
    private var previewPlayer: ExoPlayer? = null
    /**
     * Largest upward translation of the overlay in pixels: preview height minus overlay height,
     * never below 0. It stays 0, which blocks dragging, until updateDragBounds runs after layout.
     */
    private var maxDragTranslationY: Float = 0f
    /**
     * Raw finger Y and overlay translation captured on ACTION_DOWN, so each move is measured from
     * where the gesture began instead of adding up per-event deltas.
     */
    private var dragStartRawY: Float = 0f
    private var dragStartTranslationY: Float = 0f
    /**
     * Once true it is never reset; every step of the hint animation checks it and stops.
     */
    private var dragHintDismissed = false
    /**
     * Duration of one leg of the hint, either up or back down.
     */
    private val dragHintAnimDuration = 800L

    companion object {
        const val EXTRA_WALLPAPER_BEAN = "wallpaper_bean"
        /**
         * Matched against the code of each entry returned by fetchLockTutorialVideos to find the
         * video shown after a successful apply.
         */
        private const val LOCK_BACKGROUND_TUTORIAL_CODE = "lock_tutorial"
    }

    /**
     * When the launched activity returns result code 1100 and startLogin has stored a wallpaper
     * with userRange 2, a user whose cached memberStatus is not 2 goes to the VIP screen; with no
     * cached user the comparison is also not 2. Every other result is ignored.
     */
    val codeLoginLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == CodeLoginDialogActivity.RESULT_LOGIN_SUCCESS) {
                wallpaperBeanToLogin?.let { bean ->
                    if (bean.userRange == 2) {
                        val userInfo = UserInfoCache.getCache(this)
                        if (userInfo?.memberStatus != 2) {
                            jumpToVipOpenActivity()
                        }
                    }
                }
            }
        }

    @androidx.annotation.OptIn(androidx.media3.common.util.UnstableApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customColorMode(this, "#FFFFFF", true)
        binding = ActivityKeyboardSkinSetupBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Without the wallpaper the activity shows a toast and finishes, returning before
        // initViews and loadPreview.
        wallpaperBean = IntentCompat.getParcelableExtra(intent, EXTRA_WALLPAPER_BEAN, WallpaperBean::class.java)
        if (wallpaperBean == null) {
            MyToast(mContext, "壁纸数据错误").show()
            finish()
            return
        }

        // initViews runs first so the seek bar has already set currentAlpha and the label when
        // loadPreview applies the overlay alpha.
        initViews()
        loadPreview()
    }

    override fun onResume() {
        super.onResume()
        // Only the video player needs restarting; static previews have nothing to resume.
        if (wallpaperBean?.resType == 4) {
            previewPlayer?.play()
        }
    }

    override fun onPause() {
        // Pausing before super stops the muted video loop as the activity leaves the foreground.
        previewPlayer?.pause()
        super.onPause()
    }

    override fun onDestroy() {
        // Releases the player before super so the view no longer holds it when the activity is
        // torn down.
        releasePreviewPlayer()
        super.onDestroy()
    }

    private fun initViews() {
        binding.ivBack.setOnClickListener {
            finish()
        }

        binding.jiaochengTv.setOnClickListener {
            getSkinTeachVideo()
        }

        // 透明度滑块
        binding.seekAlpha.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Also runs when the progress is set from code, whenever the value actually changes,
            // so currentAlpha is always recomputed from the seek bar's integer progress.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                currentAlpha = KeyboardSkinConfig.seekProgressToAlpha(progress, binding.seekAlpha.max)
                binding.tvAlphaValue.text = KeyboardSkinConfig.formatAlphaPercent(currentAlpha)
                updateOverlayAlpha()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        // The initial position comes from the default alpha. The label is also set directly,
        // because the listener runs only if the progress really changes.
        binding.seekAlpha.progress = KeyboardSkinConfig.alphaToSeekProgress(currentAlpha, binding.seekAlpha.max)
        binding.tvAlphaValue.text = KeyboardSkinConfig.formatAlphaPercent(currentAlpha)

        binding.btnApply.setOnSingleClickListener {
            // Starts the login, membership, permission and download chain; nothing is applied from
            // this click when a step stops early.
            judgeUserVip()
        }

        setupKeyboardDrag()
        // Posted so the views have been laid out: the rounded outline and the hint's travel
        // distance both need real sizes, which are 0 before layout.
        binding.flPreview.post {
            applyPreviewRoundClip()
            startDragHintAnimation()
        }
    }

    /**
     * Loads the tutorial list on the IO dispatcher and shows it on the main thread. An
     * unsuccessful result, an exception, or a list without a usable URL all end in the same
     * try-later toast.
     */
    fun getSkinTeachVideo() {
        lifecycleScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    fetchSkinTeachVideos()
                }

                if (result.success) {
                    showChatSkinTeachDialog(result.result)
                } else {
                    MyToast(mContext, "教程加载中，请稍后再试").show()
                }

            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                MyToast(mContext, "教程加载中，请稍后再试").show()
            }
        }
    }

    private fun showChatSkinTeachDialog(list: List<SkinTeachVideo>?) {
        // Takes the first entry with code keyboard_skin; a null list, no match and an empty URL
        // are all treated alike.
        val url = list?.find { it.code == "keyboard_skin" }?.videoUrl

        if (!url.isNullOrEmpty()) {
            ExplainTipDialog(
                this,
                "设置键盘皮肤教程",
                url
            ).show()
        } else {
            MyToast(mContext, "教程加载中，请稍后再试").show()
        }
    }

    private fun applyPreviewRoundClip() {
        // Radius of 12 density-independent pixels, e.g. 36 px on a density-3 screen; one provider
        // reads each view's own size, so it fits both the frame and the player.
        val radiusPx = 12f * resources.displayMetrics.density
        val roundProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radiusPx)
            }
        }
        binding.flPreview.apply {
            clipChildren = true
            outlineProvider = roundProvider
            clipToOutline = true
        }
        binding.playerWallpaper.apply {
            outlineProvider = roundProvider
            clipToOutline = true
        }
    }

    /**
     * Moves the hand icon up the height of the hint graphic and back, twice, then fades everything
     * out. When the hand is as tall as the hint or taller there is no room to travel, so the hint
     * is hidden at once. Example: hint 300 px and hand 100 px give 200 px of travel; two cycles of
     * 800 ms up and 800 ms down take 3.2 s.
     */
    private fun startDragHintAnimation() {
        if (dragHintDismissed) return

        val hand = binding.ivDragHand
        val hint = binding.ivDragHint
        val travelDistance = (hint.height - hand.height).toFloat()
        if (travelDistance <= 0f) {
            hideDragHint()
            return
        }

        hand.translationY = 0f
        playDragHintCycle(hand, travelDistance, remainingCycles = 2)
    }

    /**
     * Each leg starts from the previous leg's end action, so the legs run strictly one after
     * another. The flag is checked before every leg, so a touch on the overlay stops the loop.
     */
    private fun playDragHintCycle(hand: View, travelDistance: Float, remainingCycles: Int) {
        if (dragHintDismissed) return

        // Cancelling first drops any animation still running on the hand before the new leg
        // starts.
        hand.animate().cancel()
        hand.animate()
            .translationY(-travelDistance)
            .setDuration(dragHintAnimDuration)
            .withEndAction {
                if (dragHintDismissed) return@withEndAction
                hand.animate()
                    .translationY(0f)
                    .setDuration(dragHintAnimDuration)
                    .withEndAction {
                        if (dragHintDismissed) return@withEndAction
                        // remainingCycles counts down from 2: the first pass recurses with 1, and
                        // the second hides the hint.
                        if (remainingCycles > 1) {
                            playDragHintCycle(hand, travelDistance, remainingCycles - 1)
                        } else {
                            hideDragHint()
                        }
                    }
                    .start()
            }
            .start()
    }

    private fun hideDragHint() {
        if (dragHintDismissed) return
        // The flag is set before the fades start so the loop's pending end actions see it and
        // stop.
        dragHintDismissed = true

        binding.ivDragHand.animate().cancel()
        // Fades the hint image, hand, text and viewOver layer over 200 ms. The end action then
        // removes each view from layout and restores alpha 1, so a view shown again is not left
        // transparent.
        listOf(
            binding.ivDragHint,
            binding.ivDragHand,
            binding.tvDragText,
            binding.viewOver
        ).forEach { view ->
            view.animate()
                .alpha(0f)
                .setDuration(200L)
                .withEndAction {
                    view.visibility = View.GONE
                    view.alpha = 1f
                }
                .start()
        }
    }

    @androidx.annotation.OptIn(androidx.media3.common.util.UnstableApi::class)
    private fun setupKeyboardDrag() {
        // Moves the overlay by translation only, so layout is untouched. It returns true on down,
        // which makes the overlay receive the rest of the gesture.
        binding.flKeyboardOverlay.setOnTouchListener { view, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    dragStartRawY = event.rawY
                    dragStartTranslationY = view.translationY
                    // Any touch on the overlay ends the drag hint for good.
                    hideDragHint()
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    // Example: maxDragTranslationY is 500, the gesture starts at translation -100
                    // and the finger moves 500 px up (delta -500). The sum of -600 is clamped to
                    // -500. Since 0 is the upper limit, dragging down never moves the overlay
                    // below its laid-out position.
                    val deltaY = event.rawY - dragStartRawY
                    val nextTranslationY = (dragStartTranslationY + deltaY)
                        .coerceIn(-maxDragTranslationY, 0f)
                    view.translationY = nextTranslationY
                    updateCropOffset()
                    true
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> true
                else -> false
            }
        }
    }

    /**
     * Posted because both heights are 0 until layout. The offset is recomputed afterwards so
     * cropOffsetY matches the new bound.
     */
    private fun updateDragBounds() {
        binding.flPreview.post {
            val previewHeight = binding.flPreview.height.toFloat()
            val overlayHeight = binding.flKeyboardOverlay.height.toFloat()
            maxDragTranslationY = kotlin.math.max(0f, previewHeight - overlayHeight)
            updateCropOffset()
        }
    }

    @androidx.annotation.OptIn(androidx.media3.common.util.UnstableApi::class)
    private fun updateCropOffset() {
        // Turns the upward translation into a fraction of the drag range. Example: preview 800 px
        // and overlay 300 px give a range of 500; translationY -250 gives 0.5, and the top of the
        // range gives 1. A zero range yields 0 instead of dividing by zero.
        cropOffsetY = if (maxDragTranslationY <= 0f) {
            0f
        } else {
            (-binding.flKeyboardOverlay.translationY / maxDragTranslationY).coerceIn(0f, 1f)
        }
    }

    @androidx.annotation.OptIn(androidx.media3.common.util.UnstableApi::class)
    private fun updateOverlayAlpha() {
        // View alpha applies to the whole overlay, children included.
        binding.flKeyboardOverlay.alpha = currentAlpha
    }

    private fun loadPreview() {
        val bean = wallpaperBean ?: return

        // Here resType 4 is previewed as video and every other type as a still image, while
        // extractFileInfo accepts only 3 and 4 when applying.
        if (bean.resType == 4) {
            loadDynamicPreview(bean)
        } else {
            loadStaticPreview(bean)
        }

        updateOverlayAlpha()
        updateDragBounds()
    }

    private fun loadStaticPreview(bean: WallpaperBean) {
        val imageUrl = bean.coverUrl
        // An empty cover URL closes the activity, since there is nothing to preview.
        if (!imageUrl.isNullOrEmpty()) {
            binding.playerWallpaper.visibility = View.GONE
            binding.ivWallpaper.visibility = View.VISIBLE
            binding.ivWallpaper.scaleType = ImageView.ScaleType.CENTER_CROP
            Glide.with(this).load(imageUrl).into(binding.ivWallpaper)
        } else {
            MyToast(mContext, "壁纸图片地址为空").show()
            finish()
        }
    }

    @androidx.annotation.OptIn(androidx.media3.common.util.UnstableApi::class)
    private fun loadDynamicPreview(bean: WallpaperBean) {
        val videoUrl = bean.videoUrl
        if (!videoUrl.isNullOrEmpty()) {
            binding.ivWallpaper.visibility = View.GONE
            binding.playerWallpaper.visibility = View.VISIBLE
            // Releases any earlier player so a repeated call does not leave a second one running.
            releasePreviewPlayer()

            // Muted, looping and set to play as soon as it is ready; the media source itself is
            // set up by WallpaperCachedVideoPlayer.prepare.
            previewPlayer = ExoPlayer.Builder(this).build().apply {
                repeatMode = Player.REPEAT_MODE_ALL
                volume = 0f
                playWhenReady = true
            }
            binding.playerWallpaper.player = previewPlayer
            WallpaperCachedVideoPlayer.prepare(this, previewPlayer!!, videoUrl)
        } else {
            MyToast(mContext, "视频地址为空").show()
            finish()
        }
    }

    @androidx.annotation.OptIn(androidx.media3.common.util.UnstableApi::class)
    private fun releasePreviewPlayer() {
        // Detaching the view first keeps it from holding a released player; when no player exists
        // only the view is cleared.
        binding.playerWallpaper.player = null
        previewPlayer?.release()
        previewPlayer = null
    }

    /**
     * Logs the click, then routes the request. With no cached user it goes to login. A userRange 2
     * wallpaper asks UserInfoMemberShipHelper for membership before applying or opening the VIP
     * screen. Any other wallpaper is applied directly.
     */
    private fun judgeUserVip() {
        val bean = wallpaperBean!!
        val param = getDetailsJson(bean).toString()
        insertCodeClickEvent(
            this, "click_set_keyboard_skin", param, "设为键盘皮肤", TAG, TAG
        )
        trackSkin("click_set_keyboard_skin", bean)

        if (UserInfoCache.getCache(this) == null) {
            startLogin(bean)
        } else {
            if (bean.userRange == 2) {
                UserInfoMemberShipHelper(lifecycleScope).getMemberShip(this, object : UserInfoMemberShipHelper.MemberShipCallback {
                    override fun isVip(vip: Boolean) {
                        if (vip) {
                            applyKeyboardSkin()
                        } else {
                            jumpToVipOpenActivity()
                        }
                    }
                })
            } else {
                applyKeyboardSkin()
            }
        }
    }

    private fun startLogin(wallpaperBean: WallpaperBean) {
        // Stored for the result launcher, which repeats the membership check if the login screen
        // returns through it.
        this.wallpaperBeanToLogin = wallpaperBean
        LoginHelper(lifecycleScope).startOneKeyLogin(this, "键盘设置页", object : LoginHelper.LoginCallback {
            override fun closeActivity() {
                finish()
            }

            // Decides from the returned user's memberStatus without another membership request,
            // with the same routing as judgeUserVip.
            override fun loginSuccess(userInfo: UserInfo) {
                if (wallpaperBean.userRange == 2) {
                    if (userInfo.memberStatus == 2) {
                        applyKeyboardSkin()
                    } else {
                        jumpToVipOpenActivity()
                    }
                } else {
                    applyKeyboardSkin()
                }
            }

            override fun jumpVipOpenActivity() {
                this@KeyboardSkinSetupActivity.jumpToVipOpenActivity()
            }

            override fun onOneKeyLoginFailure(entryPoint: String) {
                codeLoginLauncher.launch(Intent(this@KeyboardSkinSetupActivity, CodeLoginDialogActivity::class.java).putExtra("entryPoint", entryPoint))
            }
        })
    }

    internal fun jumpToVipOpenActivity() {
        // OpenVipTypeHelper decides how membership is offered; when it asks for the dialog, an
        // OpenVipDialog is shown with the keyboard skin source value.
        OpenVipTypeHelper(lifecycleScope).jumpToOpenVipActivity(this, SourceFeature.VIP_KEYBOARD_SKIN.value, object : OpenVipTypeHelper.OnOpenVipCallBack {
            override fun onStartActivity() {
                super.onStartActivity()
            }

            override fun onOpenVipDialog() {
                super.onOpenVipDialog()
                val openVipDialog = OpenVipDialog(SourceFeature.VIP_KEYBOARD_SKIN.value)
                openVipDialog.show(supportFragmentManager, "OpenVipDialog")
            }
        })
    }

    @androidx.annotation.OptIn(androidx.media3.common.util.UnstableApi::class)
    private fun applyKeyboardSkin() {
        // Every permission KeyboardSkinPermissionHelper checks must already be granted. Otherwise
        // only the dialog is shown, and applying needs another tap after the user grants it.
        if (!KeyboardSkinPermissionHelper.isAllPermissionGranted(this)) {
            showPermissionDialog()
            return
        }

        val currentBean = wallpaperBean ?: return
        val fileInfo = extractFileInfo(currentBean) ?: return
        val (assetUrl, fileName) = fileInfo
        // The file name from the URL is the cache key: an existing file with that name in the
        // downloads folder is reused without downloading, so two URLs ending in the same name
        // share one file.
        val localPath = "${getSavePath()}/$fileName"

        if (File(localPath).exists()) {
            saveAndStartService(localPath, assetUrl, currentBean.resType)
        } else {
            // Only onSuccess is overridden, so saving happens only after the download completes.
            WallpaperDownloadHelper(lifecycleScope).downloadFile(mContext, assetUrl, localPath, object : WallpaperDownloadHelper.DownloadCallback {
                override fun onSuccess(path: String) {
                    saveAndStartService(path, assetUrl, currentBean.resType)
                }
            })
        }
    }

    @androidx.annotation.OptIn(androidx.media3.common.util.UnstableApi::class)
    private fun saveAndStartService(filePath: String, remoteUrl: String, resType: Int) {
        val currentBean = wallpaperBean ?: return

        val config = KeyboardSkinConfig(
            localPath = filePath,
            remoteUrl = remoteUrl,
            name = currentBean.name ?: "",
            overlayAlpha = KeyboardSkinConfig.overlayAlpha(currentAlpha),
            cropOffsetY = cropOffsetY,
            resType = resType,
            isEnabled = true
        )
        KeyboardSkinConfigStore.save(this, config)
        MySkinStore.addKeyboardSkin(this, MySkinRecord.fromKeyboardConfig(config, currentBean.coverUrl))

        KeyboardSkinServiceHelper.syncAfterConfigChange(this)
        showSetSuccessTipsDialog()
    }

    private fun showSetSuccessTipsDialog() {
        // Not cancellable and has one confirm button, so confirming is the only way forward, and
        // it leads to the lock background tutorial.
        val dialog = TipsDialog(this, "设置成功", "如需取消设置请在【我的】-【功能设置】-【皮肤设置】关闭皮肤展示")
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.binding.cancelTv.visibility = View.GONE
        dialog.binding.line2.visibility = View.GONE
        dialog.binding.confirmTv.setOnClickListener {
            dialog.dismiss()
            showLockBackgroundTutorialDialog()
        }
        dialog.show()
    }

    private fun showLockBackgroundTutorialDialog() {
        // Every path finishes the activity. It finishes directly on an exception, an unsuccessful
        // result or no lock tutorial URL, and otherwise through the dialog's onClose. The loading
        // dialog is dismissed in finally on every path.
        lifecycleScope.launch {
            try {
                showLoadingDialog()
                val result = withContext(Dispatchers.IO) {
                    fetchLockTutorialVideos()
                }
                val videoUrl = result.result
                    ?.find { it.code == LOCK_BACKGROUND_TUTORIAL_CODE }
                    ?.videoUrl

                if (result.success && !videoUrl.isNullOrEmpty()) {
                    LockBackgroundTutorialDialog(
                        context = this@KeyboardSkinSetupActivity,
                        videoUrl = videoUrl,
                        onClose = { finish() }
                    ).show()
                } else {
                    finish()
                }
            } catch (_: Exception) {
                finish()
            } finally {
                dismissLoadingDialog()
            }
        }
    }

    private fun showPermissionDialog() {
        // Both buttons log the choice through insertCodeClickEvent and AbilityTracker; only agree
        // opens the system accessibility settings.
        val permissionDialog = ApplyWZAPermissionDialog(this)
        permissionDialog.show()
        permissionDialog.binding.cancelTv.setOnClickListener {
            val jsonObject = JSONObject()
            jsonObject.put("action", "refuse")
            insertCodeClickEvent(
                this,
                "apply_wza_permission",
                jsonObject.toString(),
                "",
                "",
                ""
            )
            AbilityTracker.trackPermission(this, "apply_wza_permission", "refuse")
            permissionDialog.dismiss()
        }
        permissionDialog.binding.confirmTv.setOnSingleClickListener {
            permissionDialog.dismiss()
            val jsonObject = JSONObject()
            jsonObject.put("action", "agree")
            insertCodeClickEvent(
                this,
                "apply_wza_permission",
                jsonObject.toString(),
                "",
                "",
                ""
            )
            AbilityTracker.trackPermission(this, "apply_wza_permission", "agree")
            KeyboardSkinPermissionHelper.openAccessibilitySettings(this)
        }
    }

    private fun extractFileInfo(bean: WallpaperBean): Pair<String, String>? {
        // resType 3 downloads the cover image and 4 the video. Other types and empty URLs show a
        // toast and return null, which stops applyKeyboardSkin.
        val (assetUrl, errorMsg) = when (bean.resType) {
            3 -> bean.coverUrl to "壁纸图片地址为空"
            4 -> bean.videoUrl to "视频地址为空"
            else -> {
                MyToast(mContext, "不支持的壁纸类型").show()
                return null
            }
        }
        if (assetUrl.isNullOrEmpty()) {
            MyToast(mContext, errorMsg).show()
            return null
        }
        val fileName = try {
            // The name is the text after the last slash, e.g. files/skin01.mp4 gives skin01.mp4;
            // with no slash, lastIndexOf gives -1 and the whole URL is kept.
            assetUrl.substring(assetUrl.lastIndexOf("/") + 1)
        } catch (e: Exception) {
            MyToast(mContext, "文件名解析失败").show()
            return null
        }
        return assetUrl to fileName
    }

    private fun getSavePath(): String =
        getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.absolutePath

    private fun getDetailsJson(wallpaperBean: WallpaperBean): JSONObject {
        return try {
            JSONObject().apply {
                // One label for resType 3 and the other for every other type; the wallpaper id is
                // written under two keys.
                put("wallpaperType", if (wallpaperBean.resType == 3) "静态" else "动态")
                put("wallpaperId", wallpaperBean.id)
                put("isVip", wallpaperBean.userRange == 2)
                put("resId", wallpaperBean.id)
                put("resType", wallpaperBean.resType)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            JSONObject()
        }
    }

    private fun trackSkin(event: String, bean: WallpaperBean) {
        // Sends null as the fourth argument and, as the last, whether the wallpaper is userRange
        // 2.
        AbilityTracker.trackWallpaper(
            this,
            event,
            bean.id,
            null,
            bean.resType,
            bean.userRange == 2
        )
    }

}
