/*
 * Shows one shared log-wallpaper canvas fetched from the server, lets the user pick a photo (or an
 * example image) for the cutout editor, edit the canvas, and apply it as a live wallpaper.
 * Everything starts in onCreate, which may hand a desktop-shortcut cold start over to the app
 * launcher. Otherwise it calls loadCanvasDetail, which fills the canvas fields through applyDetail
 * and sets canvasReady; every user action is ignored until that flag is set. After the wallpaper
 * picker is launched, onResume polls checkWallpaperApplied within a time window and then offers to
 * pin or update a desktop shortcut. The launch time and pending shortcut dialog survive recreation
 * through the saved instance state.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.databinding.ActivityLogWallpaperSetupBinding
import com.prirovio.fundesktopcomponent.deskComponent.bean.checkShortcutPremission_XiaoMi
import com.prirovio.fundesktopcomponent.deskComponent.bean.checkShortcutPremission_huawei
import com.prirovio.fundesktopcomponent.deskComponent.bean.deviceManufacturer
import com.prirovio.fundesktopcomponent.deskComponent.bean.isHuaweiOrHonor
import com.prirovio.fundesktopcomponent.homepage.home.HomePageActivity
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.homepage.splash.SplashActivity
import com.prirovio.fundesktopcomponent.util.NotificationPermissionHelper
import com.prirovio.fundesktopcomponent.util.setOnSingleClickListener
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.LogCanvasDocument
import com.prirovio.fundesktopcomponent.wallpaper.log.util.LogWallpaperApplyTracker
import com.prirovio.fundesktopcomponent.wallpaper.log.util.LogWallpaperShortcut
import com.prirovio.fundesktopcomponent.wallpaper.log.util.LogWallpaperStore
import com.prirovio.fundesktopcomponent.wallpaper.log.util.LogWallpaperTracker
import com.prirovio.fundesktopcomponent.wallpaper.log.util.LogWallpaperVip
import com.prirovio.fundesktopcomponent.wallpaper.log.widget.LogWallpaperAddShortcutDialog
import com.prirovio.fundesktopcomponent.wallpaper.log.widget.LogWallpaperPhotoPicker
import com.prirovio.fundesktopcomponent.wallpaper.log.widget.LogWallpaperSavedDialog
import com.prirovio.fundesktopcomponent.wallpaper.log.widget.LogWallpaperSelectPhotoDialog
import com.prirovio.fundesktopcomponent.wallpaper.log.widget.LogWallpaperSetDesktopDialog
import com.prirovio.fundesktopcomponent.wallpaper.util.DynamicWallpaperTipHelper
import com.prirovio.fundesktopcomponent.wallpaper.util.setLogLiveWallpaper
import com.prirovio.fundesktopcomponent.widget.MyToast
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Log 壁纸画布页。
 *
 * 预览画布、选择照片进入抠图页、编辑画布，并把画布设置为动态壁纸。
 */
class LogWallpaperSetupActivity : BaseActivity() {
    /**
     * Seeded from the intent extra; applyDetail may replace it with the trimmed server id when
     * that is non-blank. It is the key for every request, tracking event and shortcut.
     */
    var wallpaperCanvasId = ""

    private lateinit var binding: ActivityLogWallpaperSetupBinding
    private var selectPhotoDialog: LogWallpaperSelectPhotoDialog? = null
    private var setDesktopDialog: LogWallpaperSetDesktopDialog? = null
    private var addShortcutDialog: LogWallpaperAddShortcutDialog? = null
    private var savedDialog: LogWallpaperSavedDialog? = null
    private var selectedPhotoUri: Uri? = null
    private var canvasName = ""
    /**
     * Raw canvas JSON kept as received; it is parsed again on each preview or set check and passed
     * unchanged to the cutout, preview and store calls.
     */
    private var canvasJson = ""
    private var canvasUpdateTime = ""
    private var coverUrl = ""
    /**
     * Server role of the current user; only the value 1 is reported as creator in tracking, and
     * any other value is reported as member.
     */
    private var canvasRole = 0
    private var entry: String? = null
    /**
     * One-shot flags consumed by the first successful load; both are set only on a fresh launch,
     * so recreation does not reopen the picker or the permission request.
     */
    private var openSelectPhotoOnReady = false
    private var requestNotificationOnReady = false
    /**
     * Becomes true only in applyDetail and never goes back to false, so it also separates the
     * first load from the silent refreshes triggered by onResume.
     */
    private var canvasReady = false
    private var hasLoadedOnce = false
    /**
     * Zero means no apply check is pending; a positive value is the wall-clock time when the live
     * wallpaper picker was launched.
     */
    private var wallpaperLaunchedAt = 0L
    private var pendingAddShortcutDialog = false
    /**
     * Holds the running apply check so that a second onResume does not start a parallel one.
     */
    private var checkAppliedJob: Job? = null

    /**
     * Built at field initialisation because the picker is constructed with the activity. The
     * callback labels the source by URI authority, so with package "a.b" a URI from
     * "a.b.fileProvider" is tracked as camera and any other URI as album.
     */
    private val photoPicker = LogWallpaperPhotoPicker(this) { uri ->
        selectedPhotoUri = uri
        trackCanvasEvent(
            "click_log_wallpaper_select_photo",
            "click_log_wallpaper_select_photo",
            "选择照片",
            "photo_type" to if (uri.authority == "$packageName.fileProvider") "camera" else "album"
        )
        // The dialog is closed before the cutout page opens, and the current canvas id, name, JSON
        // and update time go with it.
        selectPhotoDialog?.dismiss()
        LogWallpaperCutoutActivity.start(this, uri, wallpaperCanvasId, canvasName, canvasJson, canvasUpdateTime)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before inflation so that a redirected instance finishes without building any UI.
        if (redirectShortcutColdStart(savedInstanceState)) return
        sink(null)
        binding = ActivityLogWallpaperSetupBinding.inflate(mLayoutInflater)
        setContentView(binding.root)

        wallpaperCanvasId = intent.getStringExtra(EXTRA_WALLPAPER_CANVAS_ID).orEmpty()
        canvasName = intent.getStringExtra(EXTRA_NAME).orEmpty()
        // Restored only from saved state, because intent extras never carry these two values.
        wallpaperLaunchedAt = savedInstanceState?.getLong(STATE_WALLPAPER_LAUNCHED_AT) ?: 0L
        pendingAddShortcutDialog = savedInstanceState?.getBoolean(STATE_PENDING_ADD_SHORTCUT) ?: false
        // Only a fresh launch honours the shortcut's open-photo request; a recreated page must not
        // pop the dialog again.
        openSelectPhotoOnReady = savedInstanceState == null &&
            intent.getBooleanExtra(EXTRA_OPEN_SELECT_PHOTO, false)
        // Intents from createShortcutIntent carry no entry extra, so the open-photo flag alone
        // makes the entry ENTRY_SHORTCUT; a plain start without an entry leaves it null.
        entry = intent.getStringExtra(EXTRA_ENTRY)
            ?: if (intent.getBooleanExtra(EXTRA_OPEN_SELECT_PHOTO, false)) ENTRY_SHORTCUT else null
        // Only the create entry asks for notification permission, and only once per fresh launch.
        requestNotificationOnReady = savedInstanceState == null && entry == ENTRY_CREATE

        binding.backIv.setOnClickListener { finish() }
        binding.previewLayout.setOnSingleClickListener {
            // Taps before the first successful load do nothing, because canvasJson and coverUrl
            // are still empty.
            if (!canvasReady) return@setOnSingleClickListener
            trackCanvasEvent(
                "click_log_wallpaper_preview",
                "click_log_wallpaper_preview",
                "点击预览Log壁纸"
            )
            val canvas = LogCanvasDocument.parse(canvasJson)
            // A preview is possible when the parsed canvas has visual content or a non-blank cover
            // URL exists; otherwise a toast asks the user to add content first.
            if (canvas.hasVisualContent() || coverUrl.isNotBlank()) {
                LogWallpaperPreviewActivity.start(this, canvasJson, coverUrl)
            } else {
                MyToast(this, "当前画布暂无内容，请先贴下一刻").show()
            }
        }
        binding.selectPhotoTv.setOnClickListener { showSelectPhotoDialog() }
        binding.setWallpaperTv.setOnSingleClickListener { setAsWallpaper() }

        // 编辑画布：保存后回到本页时 onResume 会重新拉取刷新
        binding.editCanvasLayout.setOnSingleClickListener {
            if (!canvasReady) return@setOnSingleClickListener
            trackCanvasEvent(
                "click_log_wallpaper_edit",
                "click_log_wallpaper_edit",
                "点击编辑画布"
            )
            LogWallpaperVip.require(this) {
                LogWallpaperCutoutActivity.startEdit(
                    this,
                    wallpaperCanvasId,
                    canvasName,
                    canvasJson,
                    canvasUpdateTime
                )
            }
        }

        // Initial fetch; onResume skips its own reload the first time through hasLoadedOnce, so
        // the canvas is fetched once on launch.
        loadCanvasDetail()
    }

    /**
     * 桌面快捷方式冷启动（进程内首页尚未创建）时，暂存本次 intent，改为拉起应用启动入口。
     *
     * @return true 表示已转交并 finish，调用方应立即返回
     */
    private fun redirectShortcutColdStart(savedInstanceState: Bundle?): Boolean {
        // Redirects only a fresh launch in a process where the home page was never created, and
        // only for intents flagged to open the photo picker, which means shortcut intents.
        if (savedInstanceState != null || HomePageActivity.hasBeenCreatedInProcess) return false
        if (!intent.getBooleanExtra(EXTRA_OPEN_SELECT_PHOTO, false)) return false
        // Kept as a flag-free copy in the companion object so that the launcher path can replay it
        // through consumePendingShortcutLaunch after the app has started normally.
        pendingShortcutIntent = Intent(intent).setFlags(0)
        // Falls back to SplashActivity when the package manager returns no launch intent.
        val launcherIntent = packageManager.getLaunchIntentForPackage(packageName)
            ?: Intent(this, SplashActivity::class.java)
        // CLEAR_TASK starts the launcher in an empty task, so this finishing instance does not
        // stay underneath it.
        startActivity(launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
        return true
    }

    /**
     * 选照片前置 VIP 校验，通过后再弹选择框。
     * 注意：校验放在"打开弹框"之前，而非放在选择后。
     */
    private fun showSelectPhotoDialog() {
        // Guarded by canvasReady and by a visible dialog before the VIP check, so a second tap
        // does not run the check twice.
        if (!canvasReady || selectPhotoDialog?.isShowing == true) return
        LogWallpaperVip.require(this) { openSelectPhotoDialog() }
    }

    /** 真正弹出选照片弹框（已通过 VIP 校验后调用）。 */
    private fun openSelectPhotoDialog() {
        // Checked again because the VIP callback may run later, after another path has already
        // opened the dialog.
        if (selectPhotoDialog?.isShowing == true) return
        // Example images are handed to the cutout page as a parsed URL Uri, on the same path as
        // picked photos, and are tracked with photo_type example.
        val dialog = LogWallpaperSelectPhotoDialog(
            context = this,
            photoPicker = photoPicker,
            onExampleClick = { imageUrl ->
                selectPhotoDialog?.dismiss()
                trackCanvasEvent(
                    "click_log_wallpaper_select_photo",
                    "click_log_wallpaper_select_photo",
                    "选择照片",
                    "photo_type" to "example"
                )
                LogWallpaperCutoutActivity.start(
                    context = this,
                    imageUri = Uri.parse(imageUrl),
                    canvasId = wallpaperCanvasId,
                    canvasName = canvasName,
                    canvasJson = canvasJson,
                    canvasUpdateTime = canvasUpdateTime
                )
            }
        )
        selectPhotoDialog = dialog
        // The identity check stops a dismissed older dialog from clearing the reference to a newer
        // one; the other dialogs use the same pattern.
        dialog.setOnDismissListener {
            if (selectPhotoDialog === dialog) selectPhotoDialog = null
        }
        dialog.show()
    }

    private fun setAsWallpaper() {
        if (!canvasReady) return
        trackCanvasEvent(
            "click_log_wallpaper_set",
            "click_log_wallpaper_set",
            "点击设置Log壁纸"
        )
        // The login check runs before the content check, so a logged-out user sees the login toast
        // even on an empty canvas.
        if (!UserInfoCache.isLogin()) {
            MyToast(this, "请先登录").show()
            return
        }
        val canvas = LogCanvasDocument.parse(canvasJson)
        if (canvas.hasVisualContent() || coverUrl.isNotBlank()) {
            // Returns without any VIP check while the desktop dialog is already visible.
            if (setDesktopDialog?.isShowing == true) return
            LogWallpaperVip.require(this) { showSetDesktopDialog() }
        } else {
            MyToast(this, "还没有可以设置的图片").show()
        }
    }

    /** 设壁纸前置 VIP 校验通过后，弹设置桌面弹框。 */
    private fun showSetDesktopDialog() {
        if (setDesktopDialog?.isShowing == true) return
        // Confirming the dialog is the only path into prepareAndSetWallpaper.
        val dialog = LogWallpaperSetDesktopDialog(this) { prepareAndSetWallpaper() }
        setDesktopDialog = dialog
        dialog.setOnDismissListener {
            if (setDesktopDialog === dialog) setDesktopDialog = null
        }
        dialog.show()
    }

    /**
     * 准备壁纸成功后，经机型提示再拉起动态壁纸设置，并记下拉起时间。
     */
    private fun prepareAndSetWallpaper() {
        showLoadingDialog()
        lifecycleScope.launch {
            // Any non-cancellation exception from prepare counts as not ready. Cancellation is
            // rethrown so that the coroutine can end, and the loading dialog is dismissed in every
            // case by finally.
            val ready = try {
                LogWallpaperStore.prepare(
                    context = this@LogWallpaperSetupActivity,
                    canvasId = wallpaperCanvasId,
                    name = canvasName,
                    updateTime = canvasUpdateTime,
                    canvasJson = canvasJson,
                    detailCoverUrl = coverUrl
                )
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                false
            } finally {
                dismissLoadingDialog()
            }
            // The activity may have been destroyed while prepare was suspended, so no toast or
            // wallpaper launch happens then.
            if (isDestroyed) return@launch
            if (!ready) {
                MyToast(this@LogWallpaperSetupActivity, "壁纸准备失败").show()
                return@launch
            }
            // The timestamp is written only when the tip helper actually runs the block,
            // immediately before the picker opens, so the apply check window starts from the real
            // launch.
            DynamicWallpaperTipHelper.runWithDeviceTip(this@LogWallpaperSetupActivity, lifecycleScope) {
                // 记录拉起时间，用于检测壁纸是否真的设到桌面
                wallpaperLaunchedAt = System.currentTimeMillis()
                this@LogWallpaperSetupActivity.setLogLiveWallpaper()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // 再次回到本页时重新拉取画布内容刷新预览
        if (hasLoadedOnce) loadCanvasDetail()
        hasLoadedOnce = true
        // The pending dialog runs before the apply check; a dialog restored from saved state is
        // therefore shown right after recreation.
        showPendingAddShortcutDialog()
        checkWallpaperApplied()
    }

    /**
     * 新 intent 指向另一张画布时，以新 intent 重新打开本页。
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val newCanvasId = intent.getStringExtra(EXTRA_WALLPAPER_CANVAS_ID).orEmpty()
        // A blank id or the same canvas is ignored and the current page keeps its state; a
        // different id relaunches with a flag-free copy of the new intent.
        if (newCanvasId.isNotBlank() && newCanvasId != wallpaperCanvasId) {
            startActivity(Intent(intent).setFlags(0))
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(STATE_WALLPAPER_LAUNCHED_AT, wallpaperLaunchedAt)
        // Saves true while the shortcut dialog is showing as well, so after recreation onResume
        // shows the dialog again through showPendingAddShortcutDialog.
        outState.putBoolean(
            STATE_PENDING_ADD_SHORTCUT,
            pendingAddShortcutDialog || addShortcutDialog?.isShowing == true
        )
    }

    override fun onDestroy() {
        // Open dialogs are dismissed before destruction so that their windows do not outlive the
        // activity.
        selectPhotoDialog?.dismiss()
        setDesktopDialog?.dismiss()
        addShortcutDialog?.dismiss()
        savedDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * 保存成功后的提示弹层，仅在 [LogWallpaperSavedDialog.markShownIfFirst] 判定为首次时弹出。
     */
    private fun showSavedDialog() {
        if (isFinishing || isDestroyed) return
        if (savedDialog?.isShowing == true) return
        // markShownIfFirst both decides and records, so the saved dialog appears at most once as
        // far as that helper allows.
        if (!LogWallpaperSavedDialog.markShownIfFirst(this)) return
        val dialog = LogWallpaperSavedDialog(this, canvasName)
        savedDialog = dialog
        dialog.setOnDismissListener {
            if (savedDialog === dialog) savedDialog = null
        }
        dialog.show()
    }

    /**
     * 检测 Log 壁纸是否真的被生效到桌面。
     *
     * 仅在拉起过壁纸设置后 [APPLY_CHECK_WINDOW_MS] 内检测，超时则放弃。
     */
    private fun checkWallpaperApplied() {
        val launchedAt = wallpaperLaunchedAt
        // Returns when no launch is recorded or when a check is already running.
        if (launchedAt <= 0L || checkAppliedJob?.isActive == true) return
        // Stale launches are dropped: for a launch 11 minutes ago, the elapsed 660000 ms exceeds
        // the 600000 ms window, so the timestamp is reset and no check runs.
        if (System.currentTimeMillis() - launchedAt > APPLY_CHECK_WINDOW_MS) {
            wallpaperLaunchedAt = 0L
            return
        }
        checkAppliedJob = lifecycleScope.launch {
            // Checks once at once and once more after APPLY_RECHECK_DELAY_MS. If both fail, the
            // timestamp stays set and the next onResume retries until the window runs out.
            if (!LogWallpaperApplyTracker.isAppliedSince(this@LogWallpaperSetupActivity, launchedAt)) {
                delay(APPLY_RECHECK_DELAY_MS)
                if (!LogWallpaperApplyTracker.isAppliedSince(this@LogWallpaperSetupActivity, launchedAt)) {
                    return@launch
                }
            }
            // Cleared before reporting so that success is tracked and handled once per launch.
            wallpaperLaunchedAt = 0L
            trackCanvasEvent(
                "log_wallpaper_set_success",
                "log_wallpaper_set_success",
                "设置Log壁纸成功"
            )
            // 已固定的快捷方式更新为当前画布并提示，否则弹出添加快捷方式弹框
            if (LogWallpaperShortcut.updatePinned(this@LogWallpaperSetupActivity, wallpaperCanvasId, canvasName)) {
                MyToast(this@LogWallpaperSetupActivity, SHORTCUT_UPDATED_TIP).show()
            } else {
                // The flag is raised before the call; if the activity is finishing,
                // showPendingAddShortcutDialog leaves it set and onSaveInstanceState keeps it.
                pendingAddShortcutDialog = true
                showPendingAddShortcutDialog()
            }
        }
    }

    private fun showPendingAddShortcutDialog() {
        if (!pendingAddShortcutDialog || isFinishing || isDestroyed) return
        // The flag is cleared before showing, so a repeated onResume does not queue the same
        // dialog again.
        pendingAddShortcutDialog = false
        showAddShortcutDialog()
    }

    private fun showAddShortcutDialog() {
        if (addShortcutDialog?.isShowing == true) return
        val dialog = LogWallpaperAddShortcutDialog(this) { pinShortcut() }
        addShortcutDialog = dialog
        dialog.setOnDismissListener {
            if (addShortcutDialog === dialog) addShortcutDialog = null
        }
        dialog.show()
    }

    private fun loadCanvasDetail() {
        // A blank id or a logged-out user closes the page, on refreshes from onResume as well as
        // on the first load.
        if (wallpaperCanvasId.isBlank()) {
            MyToast(this, "画布不存在").show()
            finish()
            return
        }
        if (!UserInfoCache.isLogin()) {
            MyToast(this, "请先登录").show()
            finish()
            return
        }
        // The loading dialog appears only on the first load; refreshes update the preview without
        // blocking the screen.
        val initialLoad = !canvasReady
        if (initialLoad) showLoadingDialog()
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    RetrofitClient.getInstance().apiService.getLogWallpaperCanvasDetail(wallpaperCanvasId)
                }
                if (isDestroyed) return@launch
                val detail = response.result
                // Counts as success only when the success flag is set, the code is 200 and a
                // result body is present.
                if (response.success && response.code == 200 && detail != null) {
                    applyDetail(detail)
                    if (initialLoad) {
                        trackCanvasEvent(
                            "view_log_wallpaper_canvas_page",
                            "view_log_wallpaper_canvas_page",
                            "访问Log壁纸画布页",
                            "role" to if (canvasRole == 1) "创建人" else "成员",
                            "entry" to entry
                        )
                    }
                    // Members are fetched again after every successful detail load, so the avatars
                    // follow membership changes.
                    loadMembers()
                    // The deferred photo picker opens here because showSelectPhotoDialog needs
                    // canvasReady, which applyDetail has just set.
                    if (openSelectPhotoOnReady) {
                        openSelectPhotoOnReady = false
                        showSelectPhotoDialog()
                    }
                    // 新建入口首次加载成功后申请通知权限
                    if (requestNotificationOnReady) {
                        requestNotificationOnReady = false
                        NotificationPermissionHelper.requestForLogWallpaper(this@LogWallpaperSetupActivity)
                    }
                } else {
                    MyToast(this@LogWallpaperSetupActivity, response.message.ifBlank { "获取画布失败" }).show()
                    // A failed refresh keeps the canvas already shown; only a failure before any
                    // successful load closes the page.
                    if (!canvasReady) finish()
                }
            } catch (e: Exception) {
                // Cancellation is rethrown; other errors show a toast only while the activity is
                // alive.
                if (e is CancellationException) throw e
                if (!isDestroyed) {
                    MyToast(this@LogWallpaperSetupActivity, "获取画布失败").show()
                    if (!canvasReady) finish()
                }
            } finally {
                if (initialLoad) dismissLoadingDialog()
            }
        }
    }

    /**
     * Compares the fetched JSON and cover with the current values before overwriting them. On the
     * first load canvasReady is false, so canvasChanged is always true; later loads with identical
     * JSON and cover skip the re-bind.
     */
    private fun applyDetail(detail: ApiService.LogWallpaperCanvasDetail) {
        val newCanvasJson = detail.canvasJson.orEmpty()
        val newCoverUrl = detail.coverUrl?.trim().orEmpty()
        // 只有画布内容 / 封面真正变化时才重渲预览：onResume 每次重拉都会走这里，
        // 别每次都对同一份画布 bitmap 走一遍 bind + 重绘
        val canvasChanged = !(
            canvasReady &&
                newCanvasJson == canvasJson &&
                newCoverUrl == coverUrl
            )

        // Server id and name replace local values only when they are non-blank after trimming.
        wallpaperCanvasId = detail.id?.trim().orEmpty().ifBlank { wallpaperCanvasId }
        canvasName = detail.name?.trim().orEmpty().ifBlank { canvasName }
        canvasJson = newCanvasJson
        canvasRole = detail.role
        canvasUpdateTime = detail.updateTime.orEmpty()
        coverUrl = newCoverUrl
        // Every successful detail makes the page ready, even when the preview is not re-bound.
        canvasReady = true

        if (!canvasChanged) return
        // The preview is bound from a freshly parsed document together with the trimmed cover URL.
        binding.canvasPreview.bind(LogCanvasDocument.parse(canvasJson), coverUrl)
    }

    /** 拉取画布成员列表，渲染最多两个头像。 */
    private fun loadMembers() {
        lifecycleScope.launch {
            try {
                val members = withContext(Dispatchers.IO) {
                    val response = RetrofitClient.getInstance().apiService
                        .getLogWallpaperCanvasMembers(wallpaperCanvasId)
                    // A non-200 or unsuccessful response becomes an empty list, so both avatar
                    // slots are hidden.
                    if (response.success && response.code == 200) response.result.orEmpty() else emptyList()
                }
                if (isDestroyed) return@launch
                bindMembers(members)
            } catch (e: Exception) {
                // Cancellation still propagates; any other failure leaves the avatars in their
                // layout default state.
                if (e is CancellationException) throw e
                // 成员信息非关键路径，加载失败保持默认空态即可
            }
        }
    }

    /**
     * 前两位成员分别绑定到两个头像位，没有对应成员时隐藏该头像位。
     */
    private fun bindMembers(members: List<ApiService.LogWallpaperCanvasMemberInfo>) {
        // Only the first two members are shown; a list with one member hides the second slot.
        bindMemberAvatar(binding.memberAvatar1Layout, binding.memberAvatar1Iv, members.getOrNull(0))
        bindMemberAvatar(binding.memberAvatar2Layout, binding.memberAvatar2Iv, members.getOrNull(1))
    }

    private fun bindMemberAvatar(
        layout: View,
        avatarIv: ImageView,
        member: ApiService.LogWallpaperCanvasMemberInfo?
    ) {
        if (member == null) {
            layout.visibility = View.GONE
            return
        }
        layout.visibility = View.VISIBLE
        // A missing or blank avatar loads the default head resource instead of an empty string,
        // and the same resource is used as placeholder and error image.
        val avatar = member.avatar?.trim().orEmpty()
        Glide.with(avatarIv)
            .load(avatar.ifBlank { R.mipmap.ic_head_default })
            .placeholder(R.mipmap.ic_head_default)
            .error(R.mipmap.ic_head_default)
            .centerCrop()
            .into(avatarIv)
    }

    private fun trackCanvasEvent(
        oldEventId: String,
        newEventId: String,
        functionDesc: String,
        vararg extraParams: Pair<String, Any?>
    ) {
        // canvas_id goes first and the extra pairs are added after it, so an extra pair with key
        // canvas_id would replace it; "photo_type" to "camera" yields a map with both keys.
        LogWallpaperTracker.track(
            activity = this,
            oldEvent = oldEventId,
            newEvent = newEventId,
            trigger = functionDesc,
            props = mapOf(
                "canvas_id" to wallpaperCanvasId
            ) + extraParams
        )
    }

    /**
     * 添加桌面快捷方式：小米 / 华为未授予快捷方式权限时先弹引导，其余情况请求固定快捷方式。
     */
    private fun pinShortcut() {
        trackCanvasEvent(
            "click_log_wallpaper_add_shortcut",
            "click_log_wallpaper_add_shortcut",
            "点击添加桌面快捷入口"
        )
        // A Xiaomi device without the shortcut permission, or a Huawei or Honor device without it,
        // gets the guide dialog instead of a pin request.
        val needDesktopTip = (deviceManufacturer.contains("xiaomi", true) &&
            !checkShortcutPremission_XiaoMi(this)) ||
            (isHuaweiOrHonor() && !checkShortcutPremission_huawei(this))
        if (needDesktopTip) {
            // The add-shortcut dialog stays open behind the guide, so the user can retry after
            // granting permission.
            showDesktopShortcutsDialog()
            return
        }
        addShortcutDialog?.dismiss()
        // The dialog is closed first; a successful request needs no feedback here, an existing pin
        // reports that it was updated, and unsupported launchers get the guide on Huawei or Honor
        // and a toast elsewhere.
        when (LogWallpaperShortcut.requestPin(this, wallpaperCanvasId, canvasName)) {
            LogWallpaperShortcut.Result.REQUESTED -> Unit
            LogWallpaperShortcut.Result.ALREADY_PINNED ->
                MyToast(this, SHORTCUT_UPDATED_TIP).show()
            LogWallpaperShortcut.Result.UNSUPPORTED ->
                if (isHuaweiOrHonor()) {
                    showDesktopShortcutsDialog()
                } else {
                    MyToast(this, "当前桌面不支持添加快捷方式").show()
                }
        }
    }

    /** 先交给选图器处理它发起的请求结果。 */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results from the photo picker's own requests are consumed first and never reach the code
        // below.
        if (photoPicker.onActivityResult(requestCode, resultCode, data)) return
        // 保存 Log 壁纸的请求成功返回后弹出提示弹层
        if (requestCode == LogWallpaperCutoutActivity.REQUEST_CODE) {
            // Only an OK result shows the saved dialog; request 9302 is never passed to super.
            if (resultCode == Activity.RESULT_OK) showSavedDialog()
            return
        }
        // All other request codes go to the base activity.
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * Extra keys shared by start and createShortcutIntent; EXTRA_OPEN_SELECT_PHOTO also marks
         * shortcut intents for the cold-start redirect.
         */
        const val EXTRA_NAME = "canvas_name"
        const val EXTRA_WALLPAPER_CANVAS_ID = "wallpaper_canvas_id"
        private const val EXTRA_ENTRY = "entry"
        private const val EXTRA_OPEN_SELECT_PHOTO = "open_select_photo"
        /**
         * 画布页入口来源，原样作为埋点 entry 上报。
         */
        const val ENTRY_PUSH = "推送"
        const val ENTRY_CREATE = "新建"
        const val ENTRY_MY_WORK = "我的作品"
        const val ENTRY_SHORTCUT = "桌面快捷方式"
        /**
         * Instance-state keys written in onSaveInstanceState and read back in onCreate.
         */
        private const val STATE_WALLPAPER_LAUNCHED_AT = "wallpaper_launched_at"
        private const val STATE_PENDING_ADD_SHORTCUT = "pending_add_shortcut"

        /** 桌面快捷方式已更新为当前画布时的提示。 */
        private const val SHORTCUT_UPDATED_TIP = "桌面快捷入口已更新为当前画布"

        /**
         * A null entry is still put as an extra; getStringExtra then returns null, so the entry
         * falls back to ENTRY_SHORTCUT only when the open-photo flag is set.
         */
        fun start(
            context: Context,
            wallpaperCanvasId: String,
            name: String,
            entry: String? = null
        ) {
            context.startActivity(
                Intent(context, LogWallpaperSetupActivity::class.java)
                    .putExtra(EXTRA_WALLPAPER_CANVAS_ID, wallpaperCanvasId)
                    .putExtra(EXTRA_NAME, name)
                    .putExtra(EXTRA_ENTRY, entry)
            )
        }

        /**
         * CLEAR_TOP brings an existing instance forward, where onNewIntent compares canvas ids.
         * The open-photo extra makes onCreate open the picker after loading and marks the entry as
         * shortcut.
         */
        fun createShortcutIntent(context: Context, wallpaperCanvasId: String, name: String): Intent {
            return Intent(context, LogWallpaperSetupActivity::class.java)
                .setAction(Intent.ACTION_VIEW)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(EXTRA_WALLPAPER_CANVAS_ID, wallpaperCanvasId)
                .putExtra(EXTRA_NAME, name)
                .putExtra(EXTRA_OPEN_SELECT_PHOTO, true)  // 快捷方式：打开后直接打开选图弹框
        }

        /** 拉起壁纸设置后检测是否生效的时间窗口。 */
        private const val APPLY_CHECK_WINDOW_MS = 10 * 60 * 1000L
        /**
         * Grace period for the second apply check after returning from the wallpaper picker.
         */
        private const val APPLY_RECHECK_DELAY_MS = 600L

        /**
         * 快捷方式冷启动时暂存的 intent，等应用启动后再由 [consumePendingShortcutLaunch] 打开。
         */
        private var pendingShortcutIntent: Intent? = null

        /**
         * 打开冷启动时暂存的快捷方式 intent 并清空。
         * @return true 表示有暂存的 intent 并已启动
         */
        fun consumePendingShortcutLaunch(context: Context): Boolean {
            // Reads and clears the intent in one pass, so each stored shortcut launch is replayed
            // at most once.
            val intent = pendingShortcutIntent ?: return false
            pendingShortcutIntent = null
            context.startActivity(intent)
            return true
        }
    }
}
