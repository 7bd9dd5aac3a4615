/*
 * Hosts the home screen: a bottom radio group swaps four tab fragments in one container, while the
 * activity runs a start-up chain and routes deep links. The chain is version check, pre-login, pay
 * popup, daily VIP prompt, then push and notification prompts. Answers come back from
 * HomeViewModel through LiveData observers registered in onCreate, which open detail screens,
 * report ad events and refresh the VIP float bar. A small set of flags coordinates a deep-link
 * detail jump with the delayed daily VIP jump, so that jump waits until the user has come back
 * from the detail screen. The pay popup gates ad requests: isHomePayDialogShowEnd stays false
 * until the popup closes or is skipped, and only then do tab switches request ads.
 */
package com.prirovio.fundesktopcomponent.homepage.home

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.ad.AdUrlBuilder
import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.base.SourceFeature
import com.prirovio.fundesktopcomponent.charginganimation.ChargingAnimationListActivity
import com.prirovio.fundesktopcomponent.chatskin.ui.ChatSkinListActivity
import com.prirovio.fundesktopcomponent.databinding.ActivityHomepageBinding
import com.prirovio.fundesktopcomponent.deskComponent.bean.WidgetData
import com.prirovio.fundesktopcomponent.deskComponent.configure.WorkerTool
import com.prirovio.fundesktopcomponent.deskComponent.view.OpenVIPWidgetActivity
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetsFragment
import com.prirovio.fundesktopcomponent.head.HeadDetailsActivity
import com.prirovio.fundesktopcomponent.head.HeadListActivity
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfo
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.homepage.login.helper.LoginHelper
import com.prirovio.fundesktopcomponent.homepage.login.view.CodeLoginDialogActivity
import com.prirovio.fundesktopcomponent.homepage.mine.MineFragment
import com.prirovio.fundesktopcomponent.keyboardskin.ui.KeyboardSkinListActivity
import com.prirovio.fundesktopcomponent.mine.H5OpenVIP2Activity
import com.prirovio.fundesktopcomponent.mine.OpenVipTypeHelper
import com.prirovio.fundesktopcomponent.mine.UserVipActivity
import com.prirovio.fundesktopcomponent.mine.bean.PopWindowBean
import com.prirovio.fundesktopcomponent.mine.bean.VersionInfo
import com.prirovio.fundesktopcomponent.mine.util.PopupConfigHelper
import com.prirovio.fundesktopcomponent.mine.view.AdWebActivity
import com.prirovio.fundesktopcomponent.push.JPushHelper
import com.prirovio.fundesktopcomponent.theme.ThemeFragment
import com.prirovio.fundesktopcomponent.tracking.AbilityTracker
import com.prirovio.fundesktopcomponent.util.AnimUtil
import com.prirovio.fundesktopcomponent.util.Constant
import com.prirovio.fundesktopcomponent.util.DailyEnterAppHelper
import com.prirovio.fundesktopcomponent.util.EventBusNotifyEvent
import com.prirovio.fundesktopcomponent.util.L
import com.prirovio.fundesktopcomponent.util.NotificationPermissionHelper
import com.prirovio.fundesktopcomponent.util.UpdateVersionHelper
import com.prirovio.fundesktopcomponent.util.setOnSingleClickListener
import com.prirovio.fundesktopcomponent.wallpaper.WallpaperDetailActivity
import com.prirovio.fundesktopcomponent.wallpaper.WallpapersFragment
import com.prirovio.fundesktopcomponent.wallpaper.bean.WallpaperBean
import com.prirovio.fundesktopcomponent.wallpaper.diy.DiyGuangshanActivity
import com.prirovio.fundesktopcomponent.wallpaper.diy.DiyLunboActivity
import com.prirovio.fundesktopcomponent.wallpaper.diy.DiyWallpaperActivity
import com.prirovio.fundesktopcomponent.wallpaper.log.LogWallpaperCreateActivity
import com.prirovio.fundesktopcomponent.wallpaper.log.LogWallpaperSetupActivity
import com.prirovio.fundesktopcomponent.wallpaper.log.util.FriendInviteClipboard
import com.prirovio.fundesktopcomponent.wallpaper.log.widget.FriendInviteDialog
import com.prirovio.fundesktopcomponent.widget.MyToast
import com.prirovio.fundesktopcomponent.widget.VipPopWindowDialog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.io.Serializable
import java.util.ArrayList

class HomePageActivity : BaseActivity() {

    companion object {
        /**
         * These tags are used both when adding each tab fragment and when looking it up after
         * recreation. If one changed, a restored fragment would not be found and a second copy
         * would be added over it.
         */
        private const val TAG_WIDGETS = "tag_home_widgets"
        private const val TAG_WALLPAPERS = "tag_home_wallpapers"
        private const val TAG_THEME = "tag_home_theme"
        private const val TAG_MINE = "tag_home_mine"
        /**
         * Bundle key under which onSaveInstanceState stores the checked tab id for
         * restoreTabUIState.
         */
        private const val KEY_SELECTED_TAB = "key_selected_tab"
        /**
         * Business type of the clipboard invite code; friendInviter sends the same one.
         */
        private const val BIZ_TYPE_FRIEND = "FRIEND"
        /**
         * Style code whose presence among the wallpaper top tab children turns on the log
         * wallpaper entry.
         */
        private const val LOG_WALLPAPER_STYLE_CODE = "log_wallpaper"
        /**
         * Delay in milliseconds between deciding on the daily-enter VIP jump and opening the VIP
         * screen.
         */
        private const val DAILY_ENTER_JUMP_DELAY_MS = 2000L
        /** 当前进程内首页是否已经创建过，在 onCreate 中置为 true。 */
        @Volatile
        var hasBeenCreatedInProcess = false
            /**
             * Writes stay inside this class, so only onCreate sets the flag; it lives in the
             * companion and so outlives any single activity instance.
             */
            private set
    }

    /**
     * Inflated in onCreate; onSaveInstanceState checks isInitialized before reading it.
     */
    lateinit var binding: ActivityHomepageBinding
    /**
     * Obtained through viewModels(), so it survives configuration-driven recreation; every
     * LiveData observed in observeViewModel comes from here.
     */
    private val viewModel: HomeViewModel by viewModels()
    /**
     * Time of the last back press that showed the exit toast; onKeyDown compares against it to
     * detect a second press within 2000 ms.
     */
    private var exitTime = 0L
    /**
     * Pay popup currently shown, if any; cleared by its dismiss listener and dismissed when the
     * user turns out to be a member.
     */
    private var homePopupDialog: VipPopWindowDialog? = null
    /**
     * Tab fragments are created lazily on first selection of their tab and re-bound by tag after
     * recreation.
     */
    private var mineFragment: MineFragment? = null
    private var wallpapersFragment: WallpapersFragment? = null
    private var themeFragment: ThemeFragment? = null
    private var widgetsFragment: WidgetsFragment? = null
    /**
     * False while the home pay popup may still appear; tab switches request ads only once this
     * turns true, and finishHomePopup flips it.
     */
    private var isHomePayDialogShowEnd = false
    /**
     * Set when the daily-enter VIP jump was due but deferred because a deep-link detail jump was
     * in progress.
     */
    private var pendingDailyEnterJump = false
    /**
     * True from the moment a detail deep link triggers a ViewModel request until one of the detail
     * observers handles the answer.
     */
    private var pendingIntentDetailJump = false
    /**
     * Set once a detail screen was opened from a deep link, meaning the deferred daily jump must
     * wait for the user to come back.
     */
    private var waitingReturnFromIntentDetail = false
    /**
     * Set in onStop while waiting, so onResume can tell a real return from the detail screen apart
     * from a resume that happened before leaving.
     */
    private var leftForIntentDetail = false
    /**
     * Main-thread handler that runs the delayed daily-enter VIP jump; the posted runnable is kept
     * in dailyEnterRunnable so it can be removed.
     */
    private val dailyEnterHandler = Handler(Looper.getMainLooper())
    /**
     * Non-null only while a daily jump is scheduled; handleIntent uses this to decide whether to
     * cancel and defer it.
     */
    private var dailyEnterRunnable: Runnable? = null
    /**
     * Tracks the invite lookup so repeated focus changes do not start a second request while one
     * is running.
     */
    private var friendInviteFetchJob: Job? = null

    // 用于接收登录页面的穿透参数
    val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Only result code 1100 counts as a login. The echoed entryPoint, or an empty string
            // when absent, decides in afterLoginSuccess whether to open the VIP screen.
            // Registration happens at construction, before the activity starts, as the activity
            // result API requires.
            if (it.resultCode == CodeLoginDialogActivity.RESULT_LOGIN_SUCCESS) {
                val entryPoint = (it.data?.getStringExtra("entryPoint")) ?: ""
                afterLoginSuccess(entryPoint)
            }
        }

    /**
     * Builds the screen, wires tabs and observers, and on a fresh start kicks off SDK setup and
     * the version check, whose result continues start-up through afterVersionCheck.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before anything else, so code running later in the process can see that the home
        // page has existed, even after this instance is destroyed.
        hasBeenCreatedInProcess = true
        sink(null)
        super.onCreate(savedInstanceState)
        binding = ActivityHomepageBinding.inflate(mLayoutInflater)
        setContentView(binding.root)
        // Registered here and unregistered in onDestroy; onMessageEvent receives events in
        // between.
        EventBus.getDefault().register(this)
        // Fragment fields must be re-bound before initRadioGroup. The tab listener adds a new
        // fragment whenever its field is null, so it would stack a duplicate over the restored
        // one.
        if (savedInstanceState != null) {
            restoreFragmentReferences()
        }

        initRadioGroup(savedInstanceState)
        initClickListeners()
        observeViewModel()
        initLogWallpaperEntry()

        // Only a fresh launch initialises the SDK, queries the version and starts the resident
        // widget worker; a recreated instance skips all three.
        if (savedInstanceState == null) {
            viewModel.initSdk()
            viewModel.getVersionInfo()
            initPermissionAndService() // 初始化常驻桌面小组件

        } else {
            L.e("TAG", "onCreate: 系统重建（MIUI换壁纸），跳过 SDK 初始化")
        }

        // Arriving with this flag opens the VIP screen after one second. The same flag also
        // suppresses the home pay popup and the daily-enter jump.
        if (intent.getBooleanExtra("isSplashAdPay", false)) {
            Handler(Looper.getMainLooper()).postDelayed({
                startActivity(
                    Intent(mContext, UserVipActivity::class.java)
                        .putExtra("sourceFeature", "广告页面兜底")
                )
            }, 1000)
        }
        // 处理深链
        handleIntent(intent)

    }

    /**
     * 服务端配置了「日志壁纸」入口时，展示底部的日志壁纸入口。
     */
    private fun initLogWallpaperEntry() {
        // The click listener is set up front; the entry stays hidden or is shown depending on the
        // server answer below.
        binding.logWallpaperEntryIv.setOnSingleClickListener {
            LogWallpaperCreateActivity.start(this, "首页底部tab")
        }
        // Runs on the lifecycle scope, so the request is cancelled with the activity; the network
        // call itself moves to the IO dispatcher.
        lifecycleScope.launch {
            val visible = try {
                val result = withContext(Dispatchers.IO) {
                    initLogWallpaperEntryShowResult()
                }
                // Visible only for a successful response whose child list contains the log
                // wallpaper style code. For example, children with style codes a and log_wallpaper
                // give true, while an empty list gives false.
                result.success && result.result.childrenList.any { it.styleCode == LOG_WALLPAPER_STYLE_CODE }
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine really stops; any other failure just
                // hides both entry views.
                if (e is CancellationException) throw e
                false
            }
            // The floating entry image and the tab button always share the same visibility.
            binding.logWallpaperEntryIv.visibility = if (visible) View.VISIBLE else View.GONE
            binding.buttonLogWallpaper.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * 系统重建（MIUI 换壁纸等）后，Fragment 已恢复但 Activity 字段为 null，按 tag 重新绑定即可。
     */
    private fun restoreFragmentReferences() {
        // The casts use as?, so a tag that is missing or holds another type leaves the field null,
        // and the tab will then create a new fragment.
        widgetsFragment = supportFragmentManager.findFragmentByTag(TAG_WIDGETS) as? WidgetsFragment
        wallpapersFragment = supportFragmentManager.findFragmentByTag(TAG_WALLPAPERS) as? WallpapersFragment
        themeFragment = supportFragmentManager.findFragmentByTag(TAG_THEME) as? ThemeFragment
        mineFragment = supportFragmentManager.findFragmentByTag(TAG_MINE) as? MineFragment
    }

    /**
     * All observers are bound to this activity's lifecycle and run on the main thread, so they may
     * touch views directly.
     */
    private fun observeViewModel() {
        // Once pre-login finishes, one-key login starts only when the home login mode is 1, the
        // user is signed out and the first page is not the pay page. The pay page starts its own
        // login in initRadioGroup.
        viewModel.oneKeyPreLoginEnd.observe(this) {
            if (it == true) {
                if (Constant.preHomeLoginType == 1 && !UserInfoCache.isLogin()) {
                    if (Constant.defaultFirstVisitPage != "qutuWallpaper_pay") {
                        // 非支付页面，调起一键登录
                        startOneKeyLogin(SourceFeature.HOME_LOGIN.value)
                    }
                }
            }
        }

        // Reports the pre-login outcome twice, once to the code event log and once to
        // AbilityTracker. Code 1022 is reported as success and every other code as failure.
        viewModel.oneKeyPreLoginResult.observe(this) { result ->
            result ?: return@observe
            val status = JSONObject()
            if (result.code == 1022) {
                status.put("status", "success")
            } else {
                status.put("status", "failure")
            }
            status.put("code", result.code)
            status.put("msg", result.message)
            insertCodeClickEvent(this, "auth_pre_login_status", status.toString(), "", "", "")
            AbilityTracker.trackAuthPreLoginStatus(
                this,
                if (result.code == 1022) "success" else "failure",
                result.code,
                result.message
            )
        }


        // A null version result means no update to offer, so start-up continues at once. Otherwise
        // it resumes only when the user postpones the update through onUpdateLater.
        viewModel.newVersionInfo.observe(this) {
            if (it == null) {
                afterVersionCheck()
                return@observe
            }
            updateVersion(it)
        }
        // An exposure is reported only when a placement name and the ad response are present, and,
        // for self-owned ads, the material as well.
        viewModel.adShow.observe(this) {
            // 自有广告须有素材才上报曝光
            if (it.isNullOrEmpty()) return@observe
            val adResponse = viewModel.adResponse.value ?: return@observe
            if (adResponse.providerCode == "selfOwned" && viewModel.selfAdMaterial.value == null) {
                return@observe
            }
            insertCodeShowAd(it, adResponse, viewModel.selfAdMaterial.value)
            AbilityTracker.trackAdShow(this, it, adResponse, viewModel.selfAdMaterial.value)
        }
        // Self-owned clicks need material. One front session id is generated and shared by both
        // click reports and the landing page intent, so all three can be matched. CSJ clicks are
        // only tracked, and any other provider is ignored.
        viewModel.onAdClick.observe(this) {
            // 自有广告点击打开落地页；CSJ 广告仅上报点击。
            if (it != true) return@observe
            val adResponse = viewModel.adResponse.value ?: return@observe
            val adScene = viewModel.adScene.value ?: return@observe
            val materialBean = viewModel.selfAdMaterial.value
            if (adResponse.providerCode == "selfOwned" && materialBean != null) {
                val frontSessionId = AdUrlBuilder.generateFrontSessionId()
                insertCodeAdClick(adScene, frontSessionId, adResponse, materialBean)
                AbilityTracker.trackAdClick(this, adScene, adResponse, materialBean, frontSessionId)
                val intent = Intent(this, AdWebActivity::class.java)
                intent.putExtra("adUrl", materialBean.jumpSource)
                intent.putExtra("adId", materialBean.adId)
                intent.putExtra("positionId", adResponse.placementId)
                intent.putExtra("materialId", materialBean.materialId)
                intent.putExtra("frontSessionId", frontSessionId)
                startActivity(intent)
            } else if (adResponse.providerCode.equals("csj", ignoreCase = true)) {
                AbilityTracker.trackAdClick(this, adScene, adResponse)
            }
        }


        //获取用户信息
        viewModel.userInfo.observe(this) {
            // Caches the fresh user info, then refreshes the float bar unless the mine tab, which
            // always hides it, is selected.
            if (it == null) return@observe
            UserInfoCache.cache(this, it)
            if (binding.radioGroup.checkedRadioButtonId != R.id.buttonMine) {
                initBottomVipOpenView()
            }
            //用户已经开通vip，关闭支付弹窗
            if (it.memberStatus == 2) {
                homePopupDialog?.dismiss()
            }
        }

        // Wallpaper details arrive as a list, and the detail screen opens at position 0 of it.
        viewModel.resDetailsList.observe(this) { resultBean ->
            if (resultBean == null){
                return@observe
            }
            if (resultBean.isNotEmpty()) {
                // Turning the in-flight flag into the waiting flag defers the daily jump until the
                // user returns from the detail screen.
                if (pendingIntentDetailJump) {
                    pendingIntentDetailJump = false
                    waitingReturnFromIntentDetail = true
                }
                val detailIntent = Intent(this, WallpaperDetailActivity::class.java)
                detailIntent.putExtra("currentPosition", 0)
                detailIntent.putParcelableArrayListExtra(
                    "currentWallpaperList",
                    resultBean as ArrayList<WallpaperBean>
                )
                startActivity(detailIntent)
            } else {
                // There is nothing to show, so no detail screen will cover the home page and a
                // deferred daily jump can be scheduled now.
                if (pendingIntentDetailJump) {
                    pendingIntentDetailJump = false
                    tryConsumePendingDailyEnterJump()
                }
            }
        }

        // Head details arrive as a single bean. Null means the lookup produced nothing, which
        // releases any deferred daily jump at once.
        viewModel.resDetailsBean.observe(this) { resultBean ->
            if (resultBean == null){
                if (pendingIntentDetailJump) {
                    pendingIntentDetailJump = false
                    tryConsumePendingDailyEnterJump()
                }
                return@observe
            }
            if (pendingIntentDetailJump) {
                pendingIntentDetailJump = false
                waitingReturnFromIntentDetail = true
            }
            // A head bean without a cover URL shows a toast instead of opening the detail screen.
            if (resultBean.coverUrl.isNullOrEmpty()) {
                MyToast(mContext, "头像图片地址为空").show()
                return@observe
            }
            val detailIntent = Intent(this, HeadDetailsActivity::class.java)
            detailIntent.putExtra("wallpaper_bean", resultBean)
            startActivity(detailIntent)
        }

        // Component details open WidgetCustomActivity; null releases a deferred daily jump just as
        // in the other detail observers.
        viewModel.componentDetailsList.observe(this) { resultBeanList ->
            if (resultBeanList == null){
                if (pendingIntentDetailJump) {
                    pendingIntentDetailJump = false
                    tryConsumePendingDailyEnterJump()
                }
                return@observe
            }
            if (pendingIntentDetailJump) {
                pendingIntentDetailJump = false
                waitingReturnFromIntentDetail = true
            }
            val detailIntent = Intent(this, WidgetCustomActivity::class.java)
            detailIntent.putExtra("currentPosition", 0)
            // The list is copied into an ArrayList because putParcelableArrayListExtra accepts
            // only that type.
            detailIntent.putParcelableArrayListExtra(
                "widgetList",
                ArrayList(resultBeanList)
            )
            startActivity(detailIntent)
        }
    }

    /**
     * Second half of start-up, reached either when no update is offered or after the user
     * postpones one. Order matters here. A pending log wallpaper shortcut launch must set the
     * waiting flag before handelEnterApp reads it; otherwise the daily VIP jump would fire over
     * the shortcut screen.
     */
    private fun afterVersionCheck() {
        viewModel.initPreLogin()
        if (LogWallpaperSetupActivity.consumePendingShortcutLaunch(this)) {
            waitingReturnFromIntentDetail = true
        }
        initHomePopupConfig()
        handelEnterApp()
        // Push and notification prompts come last, after the popup logic has started.
        NotificationPermissionHelper.requestForPushIfNeeded(this)
        JPushHelper.consumePendingOpenFromPush(this)
    }

    /**
     * Decides whether the home pay popup may still appear. Members and splash-pay launches skip it
     * and mark it done at once, so their tab switches request ads immediately.
     */
    private fun initHomePopupConfig() {
        if (UserInfoCache.isVip() || intent.getBooleanExtra("isSplashAdPay", false)) {
            isHomePayDialogShowEnd = true
            return
        }
        isHomePayDialogShowEnd = false
        lifecycleScope.launch {
            // The popup config query suspends. The activity may finish, or the user may become a
            // member, while it waits, hence the recheck below.
            val popupConfig = PopupConfigHelper.query(1)
            if (!PopupConfigHelper.canShow(popupConfig) || isFinishing || isDestroyed || UserInfoCache.isVip()) {
                // A skipped popup passes false, so no ad request follows here; ads start with the
                // next tab selection.
                finishHomePopup(false)
                return@launch
            }
            showHomePopup(popupConfig!!)
        }
    }

    /**
     * Shows the configured popup and ties the end of the popup phase to its dismissal; a null
     * dialog from the helper ends the phase without an ad.
     */
    private fun showHomePopup(popupConfig: PopWindowBean) {
        if (isFinishing || isDestroyed) {
            finishHomePopup(false)
            return
        }
        homePopupDialog = PopupConfigHelper.show(
            this,
            popupConfig,
            SourceFeature.HOME_PAY_DIALOG.value
        ) { product ->
            PopupConfigHelper.startVipPayFromPopup(
                this,
                product,
                SourceFeature.HOME_PAY_DIALOG.value
            )
        }

        val dialog = homePopupDialog
        if (dialog == null) {
            finishHomePopup(false)
            return
        }
        // Dismissal, whether by the user or through a membership change, ends the popup phase and
        // requests an ad for the current tab.
        dialog.setOnDismissListener {
            homePopupDialog = null
            finishHomePopup(true)
        }
    }

    /**
     * Ends the popup phase exactly once. Example: the first call with true sees the flag false,
     * sets it and requests an ad. A later call sees wasShown as true and returns, so one popup
     * never yields two ad requests.
     */
    private fun finishHomePopup(shouldRequestAd: Boolean) {
        val wasShown = isHomePayDialogShowEnd
        isHomePayDialogShowEnd = true
        if (wasShown || !shouldRequestAd || isFinishing || isDestroyed) return
        // Any tab other than wallpapers requests ad scene 1 and the wallpapers tab requests 0, the
        // same values the tab listener uses for widgets and wallpapers.
        if (binding.radioGroup.checkedRadioButtonId != R.id.buttonWallpapers) {
            viewModel.showAd(this, 1)
        } else {
            viewModel.showAd(this, 0)
        }
    }

    /**
     * Schedules the daily VIP jump only for a logged-in non-member who did not launch with splash
     * pay. The server setting must also contain 2, and this must be the day's first entry. The day
     * is marked as entered before any deferral.
     */
    private fun handelEnterApp() {
        if (intent.getBooleanExtra("isSplashAdPay", false)) return
        if (!UserInfoCache.isLogin()) return
        //用户已经开通vip
        if (UserInfoCache.isVip()) return
        //后台开关关闭
        if (!Constant.paymentTriggerTiming.contains("2")) return
        //非今天第一次进入
        if (!DailyEnterAppHelper.isTodayFirstEnter(this)) return
        DailyEnterAppHelper.markTodayEntered(this)

        // The jump stays pending in three cases: a detail jump is in flight, one awaits the user's
        // return, or a detail deep link is still in the intent. Pending keeps the VIP screen from
        // stacking on the detail screen.
        if (pendingIntentDetailJump || waitingReturnFromIntentDetail || hasWallpaperDetailDeepLink(intent)) {
            pendingDailyEnterJump = true
            return
        }
        scheduleDailyEnterJump()
    }

    /**
     * True only for an ACTION_VIEW intent whose query has type wallpaperDetails and non-empty id and
     * resType. For example, type=wallpaperDetails&id=5&resType=2 gives true, while a missing resType gives false.
     */
    private fun hasWallpaperDetailDeepLink(intent: Intent?): Boolean {
        if (intent == null) return false
        if (android.content.Intent.ACTION_VIEW != intent.action) return false
        val data = intent.data ?: return false
        if (data.getQueryParameter("type") != "wallpaperDetails") return false
        return !data.getQueryParameter("id").isNullOrEmpty() &&
                !data.getQueryParameter("resType").isNullOrEmpty()
    }

    /**
     * Any earlier runnable is removed first, so at most one jump is ever queued. The runnable
     * clears its own reference before running, which tells handleIntent that nothing is scheduled
     * any more.
     */
    private fun scheduleDailyEnterJump() {
        cancelDailyEnterJump()
        dailyEnterRunnable = Runnable {
            dailyEnterRunnable = null
            // The activity may already be finishing when the 2000 ms delay ends.
            if (isFinishing || isDestroyed) return@Runnable
            jumpToVipOpenActivity(SourceFeature.DAILY_ENTER_APP.value)
        }
        dailyEnterHandler.postDelayed(dailyEnterRunnable!!, DAILY_ENTER_JUMP_DELAY_MS)
    }

    private fun cancelDailyEnterJump() {
        dailyEnterRunnable?.let { dailyEnterHandler.removeCallbacks(it) }
        dailyEnterRunnable = null
    }

    /**
     * Releases a deferred daily jump exactly once, because the flag is cleared before scheduling.
     */
    private fun tryConsumePendingDailyEnterJump() {
        if (!pendingDailyEnterJump) return
        pendingDailyEnterJump = false
        scheduleDailyEnterJump()
    }

    /**
     * Logged-in users go straight to the VIP flow from the float bar. Others log in first, and
     * afterLoginSuccess then opens the VIP flow because this is not the home login entry point.
     */
    private fun initClickListeners() {
        //点击底部开通VIP,进入开通VIP页面
        binding.floatLayout.setOnSingleClickListener {
            if (UserInfoCache.isLogin()) {
                jumpToVipOpenActivity(SourceFeature.HOME_BOTTOM_FLOAT.value)
            } else {
                startOneKeyLogin("首页底部悬浮框")
            }
        }

    }

    /**
     * Each resume drains pending notification and push work, refreshes user info and the float
     * bar, and handles a widget that expired while the app was away.
     */
    override fun onResume() {
        super.onResume()
        NotificationPermissionHelper.consumePendingRequest(this)
        JPushHelper.consumePendingOpenFromPush(this)
        //如果已经登录，查询用户信息
        if (UserInfoCache.isLogin()) {
            viewModel.getUserInfo()
        }

        if (binding.radioGroup.checkedRadioButtonId != R.id.buttonMine) {
            initBottomVipOpenView()
        }
        // An expired widget id is consumed once. The VIP widget screen opens for it, the id is
        // cleared so later resumes skip it, and the home page switches to the widgets tab.
        val overDueWidgetId = WidgetData.instance.overDueWidgetId
        if (overDueWidgetId != null) {
            val vipWidgetIntent = Intent(mContext, OpenVIPWidgetActivity::class.java)
            vipWidgetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The cast selects the Serializable overload of putExtra.
            vipWidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, overDueWidgetId as Serializable)
            startActivity(vipWidgetIntent)
            WidgetData.instance.overDueWidgetId = null
            binding.radioGroup.check(R.id.buttonWidgets)
        }
        WidgetData.instance.homePageActivityOpen = true

        // Both flags are needed. The first says a detail screen was opened from a deep link, the
        // second that the activity was stopped meanwhile. Only together do they mean the user has
        // come back, so the deferred daily jump may run.
        if (waitingReturnFromIntentDetail && leftForIntentDetail) {
            waitingReturnFromIntentDetail = false
            leftForIntentDetail = false
            tryConsumePendingDailyEnterJump()
        }
    }

    /**
     * Posting after focus returns lets the invite check run once the window really holds focus,
     * which recent Android versions require for clipboard reads.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (!hasFocus) return
        window.decorView.post {
            tryShowFriendInviteFromClipboard()
        }
    }

    /**
     * 读取剪贴板 → 调用邀请人信息接口 → 展示邀请弹窗。
     */
    private fun tryShowFriendInviteFromClipboard() {
        // Each guard stops duplicate or useless work: a finishing activity, a dialog already
        // shown, focus lost meanwhile, or a lookup still running.
        if (isFinishing || isDestroyed) return
        if (supportFragmentManager.findFragmentByTag("FriendInviteDialog") != null) return
        if (!hasWindowFocus()) return
        friendInviteFetchJob?.let { if (it.isActive) return }

        // Returns when the clipboard holds no new invite code.
        val code = FriendInviteClipboard.readNewInviteCode(this) ?: return
        // Signed-out users see the dialog without inviter details, and no request is made.
        if (!UserInfoCache.isLogin()) {
            showFriendInviteDialog(code, inviter = null)
            return
        }

        friendInviteFetchJob = lifecycleScope.launch {
            val inviter = withContext(Dispatchers.IO) {
                friendInviter(code)
            }
            // The state is rechecked after the network call, because the activity or its dialogs
            // may have changed meanwhile.
            if (!isActive || isFinishing || isDestroyed) return@launch
            if (supportFragmentManager.findFragmentByTag("FriendInviteDialog") != null) return@launch

            // Trimmed ids are compared so a user's own invite code does not open an invite dialog;
            // when the inviter id is blank the check is skipped and the dialog still appears.
            val inviterUserId = inviter?.userId?.trim().orEmpty()
            val selfUserId = UserInfoCache.getCache(this@HomePageActivity)?.id?.trim().orEmpty()
            if (inviterUserId.isNotEmpty() && inviterUserId == selfUserId) return@launch

            showFriendInviteDialog(code, inviter)
        }
    }

    private fun showFriendInviteDialog(inviteCode: String, inviter: ApiService.InviteInviter?) {
        // Showing a DialogFragment after state has been saved throws, so that case is skipped,
        // along with a finishing activity and an existing dialog.
        if (isFinishing || isDestroyed || supportFragmentManager.isStateSaved) return
        if (supportFragmentManager.findFragmentByTag("FriendInviteDialog") != null) return
        FriendInviteDialog.newInstance(inviteCode, inviter)
            .show(supportFragmentManager, "FriendInviteDialog")
    }

    /**
     * Members never see the float bar; for others it is shown with a breathing animation.
     */
    private fun initBottomVipOpenView() {
        if (UserInfoCache.isVip()) {
            binding.floatLayout.visibility = View.GONE
            return
        }
        binding.floatLayout.visibility = View.VISIBLE
        AnimUtil.startBreathAnimation(binding.floatLayout)
    }

    /**
     * Installs the tab listener, which swaps fragments in one transaction per change, then chooses
     * the start tab. Each branch clears all tab styles and hides every existing fragment. It then
     * bolds its own button and either adds or shows its fragment.
     */
    private fun initRadioGroup(savedInstanceState: Bundle?) {
        binding.radioGroup.setOnCheckedChangeListener { _, checkedId ->
            val transaction = supportFragmentManager.beginTransaction()
            when (checkedId) {
                R.id.buttonWidgets -> {
                    clearTabSelection()
                    hideAllFragment(transaction)
                    initBottomVipOpenView()
                    binding.buttonWidgets.isSelected = true
                    binding.buttonWidgets.typeface = Typeface.DEFAULT_BOLD
                    if (widgetsFragment == null) {
                        widgetsFragment = WidgetsFragment()
                        widgetsFragment!!.setBannerListener(object :
                            WidgetsFragment.OnBannerClickChangeListener {
                            override fun toConfigure(position: Int) {

                            }
                        })
                        // The tag lets restoreFragmentReferences and resolveWidgetsFragment find
                        // this fragment after recreation.
                        transaction.add(R.id.frame_layout, widgetsFragment!!, TAG_WIDGETS)
                    } else {
                        transaction.show(widgetsFragment!!)
                    }
                    // Ads for the widgets and wallpapers tabs wait until the pay popup phase has
                    // ended; the theme tab requests none.
                    if (isHomePayDialogShowEnd) {
                        viewModel.showAd(this, 1)
                    }
                }

                R.id.buttonWallpapers -> {
                    clearTabSelection()
                    hideAllFragment(transaction)
                    initBottomVipOpenView()
                    binding.buttonWallpapers.isSelected = true
                    binding.buttonWallpapers.typeface = Typeface.DEFAULT_BOLD
                    if (wallpapersFragment == null) {
                        wallpapersFragment = WallpapersFragment()
                        wallpapersFragment!!.setWallpaperListener(object :
                            WallpapersFragment.OnWallpaperClickChangeListener {
                            override fun toConfigure(position: Int) {}
                        })
                        transaction.add(R.id.frame_layout, wallpapersFragment!!, TAG_WALLPAPERS)
                    } else {
                        transaction.show(wallpapersFragment!!)
                    }
                    if (isHomePayDialogShowEnd) {
                        viewModel.showAd(this, 0)
                    }
                }

                R.id.buttonTheme -> {
                    clearTabSelection()
                    hideAllFragment(transaction)
                    initBottomVipOpenView()
                    binding.buttonTheme.isSelected = true
                    binding.buttonTheme.typeface = Typeface.DEFAULT_BOLD
                    if (themeFragment == null) {
                        themeFragment = ThemeFragment()
                        transaction.add(R.id.frame_layout, themeFragment!!, TAG_THEME)
                    } else {
                        transaction.show(themeFragment!!)
                    }
                }

                R.id.buttonMine -> {
                    clearTabSelection()
                    hideAllFragment(transaction)
                    // The mine tab always hides the float bar.
                    binding.floatLayout.visibility = View.GONE
                    binding.buttonMine.isSelected = true
                    binding.buttonMine.typeface = Typeface.DEFAULT_BOLD
                    if (mineFragment == null) {
                        mineFragment = MineFragment()
                        mineFragment!!.mineListener = object :
                            MineFragment.OnMineClickChangeListener {
                            override fun onMineClick(type: Int) {
                                binding.radioGroup.check(if (type == 0) R.id.buttonWidgets else R.id.buttonWallpapers)
                            }
                        }
                        transaction.add(R.id.frame_layout, mineFragment!!, TAG_MINE)
                    } else {
                        transaction.show(mineFragment!!)
                    }
                    // The mine tab requests its ad without waiting for the popup phase.
                    viewModel.showAd(this, 2)
                }
            }
            // commit is asynchronous, which is why handleIntent posts before asking a freshly
            // created fragment to open a catalog.
            transaction.commit()
        }


        // A fresh start checks the tab named by the server-provided first page; checking fires the
        // listener, which adds the fragment. Unknown values fall back to wallpapers.
        if (savedInstanceState == null) {
            when (Constant.defaultFirstVisitPage) {
                "qutuWallpaper_pay" -> {
                    binding.radioGroup.check(R.id.buttonWallpapers)
                    // The pay start page also opens the VIP flow, logging in first when needed.
                    if (UserInfoCache.isLogin()) {
                        jumpToVipOpenActivity(SourceFeature.HOME_DEFAULT_PAY.value)
                    } else {
                        startOneKeyLogin("首页默认付费页")
                    }
                }

                "qutuWallpaper_liveWallpaper" -> {
                    binding.radioGroup.check(R.id.buttonWallpapers)
                }

                "qutuWallpaper_staticWallpaper" -> {
                    binding.radioGroup.check(R.id.buttonWallpapers)
                }

                "qutuWallpaper_component" -> {
                    binding.radioGroup.check(R.id.buttonWidgets)
                }

                else -> binding.radioGroup.check(R.id.buttonWallpapers)
            }
        } else {
            // After recreation the fragment manager already holds the fragments, so only the tab
            // button styles are restored instead of re-checking a tab.
            restoreTabUIState(savedInstanceState)
        }
    }

    /**
     * Reads the saved tab id, defaulting to wallpapers when it is absent, and repeats only the
     * styling part of the tab listener.
     */
    private fun restoreTabUIState(savedInstanceState: Bundle) {
        val checkedId = savedInstanceState.getInt(KEY_SELECTED_TAB, R.id.buttonWallpapers)
        clearTabSelection()
        when (checkedId) {
            R.id.buttonWidgets -> {
                binding.buttonWidgets.isSelected = true
                binding.buttonWidgets.typeface = Typeface.DEFAULT_BOLD
                initBottomVipOpenView()
            }

            R.id.buttonWallpapers -> {
                binding.buttonWallpapers.isSelected = true
                binding.buttonWallpapers.typeface = Typeface.DEFAULT_BOLD
                initBottomVipOpenView()
            }

            R.id.buttonTheme -> {
                binding.buttonTheme.isSelected = true
                binding.buttonTheme.typeface = Typeface.DEFAULT_BOLD
                initBottomVipOpenView()
            }

            R.id.buttonMine -> {
                binding.buttonMine.isSelected = true
                binding.buttonMine.typeface = Typeface.DEFAULT_BOLD
                binding.floatLayout.visibility = View.GONE
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Guards against reading the binding before onCreate has inflated it.
        if (::binding.isInitialized) {
            outState.putInt(KEY_SELECTED_TAB, binding.radioGroup.checkedRadioButtonId)
        }
    }

    /**
     * Called only for configuration changes this activity is declared to handle itself; such
     * changes keep the current instance and its fragments.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        L.e("TAG", "onConfigurationChanged ✅ 已拦截，不重建")
    }

    /**
     * Null fields are skipped, so tabs that were never created are left alone.
     */
    private fun hideAllFragment(transaction: FragmentTransaction) {
        widgetsFragment?.let { transaction.hide(it) }
        mineFragment?.let { transaction.hide(it) }
        wallpapersFragment?.let { transaction.hide(it) }
        themeFragment?.let { transaction.hide(it) }
    }

    /**
     * Resets all four tab buttons to the unselected normal style before one of them is
     * highlighted.
     */
    private fun clearTabSelection() {
        binding.buttonWidgets.isSelected = false
        binding.buttonWallpapers.isSelected = false
        binding.buttonTheme.isSelected = false
        binding.buttonMine.isSelected = false
        binding.buttonWidgets.typeface = Typeface.DEFAULT
        binding.buttonWallpapers.typeface = Typeface.DEFAULT
        binding.buttonTheme.typeface = Typeface.DEFAULT
        binding.buttonMine.typeface = Typeface.DEFAULT
    }

    /**
     * Only the postpone path continues start-up through afterVersionCheck; accepting an update
     * does not.
     */
    private fun updateVersion(versionInfo: VersionInfo) {
        val updateVersionHelper =
            UpdateVersionHelper(this, object : UpdateVersionHelper.OnUpdateListener {
                override fun onUpdateLater() {
                    afterVersionCheck()
                }
            })
        updateVersionHelper.toUpdate(
            versionInfo.apkUrl,
            versionInfo.upgradeStrategy!!,
            versionInfo.upgradeCopywriting
        )
    }

    /**
     * Tab switching here keys on the result code alone, whatever the request code. 1101 with
     * dataType 2 or 3 selects wallpapers, as does 1103, while 1102 selects widgets.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            1101 -> {
                if (data != null) {
                    val dataType = data.getIntExtra("dataType", 0)
                    if (dataType == 2 || dataType == 3) {
                        binding.radioGroup.check(R.id.buttonWallpapers)
                    }
                }
            }

            1102 -> {
                binding.radioGroup.check(R.id.buttonWidgets)
            }

            1103 -> {
                binding.radioGroup.check(R.id.buttonWallpapers)
            }

        }

    }

    /**
     * Starts one-key login with a helper tied to the lifecycle scope. On failure it falls back to
     * the code login screen through activityResultLauncher, which echoes the entry point back.
     * Success goes straight to afterLoginSuccess.
     */
    private fun startOneKeyLogin(entryPoint: String) {
        val loginHelper = LoginHelper(lifecycleScope)

        loginHelper.startOneKeyLogin(this, entryPoint, object : LoginHelper.LoginCallback {
            override fun onOneKeyLoginFailure(entryPoint: String) {
                val intent = Intent(this@HomePageActivity, CodeLoginDialogActivity::class.java)
                intent.putExtra("entryPoint", entryPoint)
                activityResultLauncher.launch(intent)
            }

            override fun onSuccess(userInfo: UserInfo) {
                mineFragment?.onResume()
                afterLoginSuccess(entryPoint)
            }
        })
    }

    /**
     * Routes the user after login. For a member it only closes the pay popup. A home login opens
     * the VIP flow only when the server setting contains 1, and it first marks today as entered so
     * handelEnterApp does not prompt again that day. Any other entry point opens the VIP flow
     * directly, and the float bar is refreshed in every case.
     */
    private fun afterLoginSuccess(entryPoint: String) {
        val userInfo = UserInfoCache.getCache(this)
        if (userInfo != null && userInfo.memberStatus == 2) {
            // VIP 用户 → 关闭支付弹窗
            homePopupDialog?.dismiss()
        } else if (entryPoint == SourceFeature.HOME_LOGIN.value) {
            // 首页登录 → 根据后台配置决定是否跳开通VIP
            if (Constant.paymentTriggerTiming.contains("1")) {
                if (DailyEnterAppHelper.isTodayFirstEnter(this)) {
                    DailyEnterAppHelper.markTodayEntered(this)
                }
                jumpToVipOpenActivity(entryPoint)
            }
        } else {
            // 其他入口登录 → 直接跳开通VIP
            jumpToVipOpenActivity(entryPoint)
        }
        initBottomVipOpenView()
    }

    /**
     * OpenVipTypeHelper picks the VIP screen; its onOpenVip callback falls back to UserVipActivity
     * carrying the same source feature.
     */
    private fun jumpToVipOpenActivity(sourceFeature: String) {
        //跳转开通vip界面
        val openVipTypeHelper = OpenVipTypeHelper(lifecycleScope)
        openVipTypeHelper.jumpToOpenVipActivity(
            this,
            sourceFeature,
            object : OpenVipTypeHelper.OnOpenVipCallBack {
                override fun onOpenVip() {
                    startActivity(
                        Intent(this@HomePageActivity, UserVipActivity::class.java)
                            .putExtra("sourceFeature", sourceFeature)
                    )
                }

            })
    }

    /**
     * Public, so callers holding the activity can restart the resident widget worker; onCreate
     * calls it on fresh launches only.
     */
    fun initPermissionAndService() {
        //启动常驻桌面小组件
        WorkerTool.runStartForegroundServiceWorker(this)
    }

    /**
     * Delivered on the main thread, so views can be changed directly. Result 1 shows the float bar
     * again unless the mine tab is selected, 0 hides it, and other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventBusNotifyEvent) {
        when (event.result) {
            1 -> {
                if (binding.radioGroup.checkedRadioButtonId != R.id.buttonMine) {
                    initBottomVipOpenView()
                }
            }

            0 -> {
                binding.floatLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Back needs two presses within 2000 ms to exit. Example: a press at 10000 ms after a long
     * pause shows the toast and stores 10000. A press at 11500 ms differs by 1500 and finishes the
     * activity, while one at 12500 ms would show the toast again.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                MyToast(this, "再按一次退出程序").show()
                exitTime = System.currentTimeMillis()
            } else {
                H5OpenVIP2Activity.finishKeepAliveTaskIfNeeded()
                finish()
            }
            // The back key is consumed either way, so the default back handling never runs for it.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Leaving for a deep-linked detail screen is recorded here, so the next onResume can release
     * the deferred daily jump.
     */
    override fun onStop() {
        super.onStop()
        if (waitingReturnFromIntentDetail) {
            leftForIntentDetail = true
        }
    }

    override fun onRestart() {
        super.onRestart()
    }

    /** 复用已有实例时收到的新 Intent 不会走 onCreate，需在这里处理深链 */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the new intent, which the splash pay and deep link
        // checks in other methods read.
        setIntent(intent)
        handleIntent(intent)
    }

    /**
     * Cancels the queued daily jump and the invite lookup. The dismiss listener is cleared before
     * dismissing, so teardown does not run finishHomePopup and request an ad.
     */
    override fun onDestroy() {
        cancelDailyEnterJump()
        homePopupDialog?.setOnDismissListener(null)
        homePopupDialog?.dismiss()
        homePopupDialog = null
        friendInviteFetchJob?.cancel()
        friendInviteFetchJob = null
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /** 优先使用成员字段，否则按 tag 查找已恢复的 Fragment */
    fun resolveWallpapersFragment(): WallpapersFragment? {
        // Public, and also used by the catalog actions that handleIntent posts, where the field
        // may still be null right after a restore.
        return wallpapersFragment
            ?: supportFragmentManager.findFragmentByTag(TAG_WALLPAPERS) as? WallpapersFragment
    }

    /** 优先使用成员字段，否则按 tag 查找已恢复的 Fragment */
    private fun resolveWidgetsFragment(): WidgetsFragment? {
        return widgetsFragment
            ?: supportFragmentManager.findFragmentByTag(TAG_WIDGETS) as? WidgetsFragment
    }

    /**
     * 解析深链参数，根据 type 切换 Tab、打开对应页面或请求数据详情。
     * 资源目录: type=resCatalog&catalogType=staticWallpaper|liveWallpaper|component&catalogId=xxx
     * 数据详情: type=wallpaperDetails|headDetails|componentDetails&id=xxx&resType=1
     */
    private fun handleIntent(intent: Intent?) {
        // Only ACTION_VIEW intents with data are handled. Checks run in order: home tab switch,
        // DIY pages, top icon pages, then catalog and detail types. A branch that opens a page
        // returns at once.
        if (android.content.Intent.ACTION_VIEW != intent?.action) return
        val data = intent.data ?: return

        val type = data.getQueryParameter("type")
        val id = data.getQueryParameter("id")
        val resType = data.getQueryParameter("resType")?.toIntOrNull()

        // 首页指定 tab 切换
        if (type == "homePage") {
            // A homePage link without pageName is ignored; unknown page names change nothing but
            // still clear the link.
            val pageName = data.getQueryParameter("pageName") ?: return
            when (pageName) {
                "wallpaper" -> binding.radioGroup.check(R.id.buttonWallpapers)
                "component" -> binding.radioGroup.check(R.id.buttonWidgets)
            }
            // Clearing the data marks the link as consumed, so running this again over the same
            // intent does nothing.
            intent.data = null
            return
        }
        // Unknown diyType values fall through to the later checks, which have no branch for this
        // type, so nothing opens.
        if (type == "wallpaperDiyPage") {

            when (data.getQueryParameter("diyType")) {
                "diyLunbo" -> {
                    val targetIntent =
                        Intent(this, DiyLunboActivity::class.java)
                            .putExtra("sourceFeature","推送跳转")
                    startActivity(targetIntent)
                    return
                }

                "diyGuangshan" -> {
                    val targetIntent =
                        Intent(this, DiyGuangshanActivity::class.java)
                            .putExtra("sourceFeature","推送跳转")
                    startActivity(targetIntent)
                    return
                }
            }
        }
        // Each known style code opens its list or editor screen; unknown codes fall through and
        // are ignored.
        if (type == "wallpaperTopIcon") {
            when (val styleCode = data.getQueryParameter("styleCode")) {
                "diy_wallpaper" -> {
                    val targetIntent =
                        Intent(this, DiyWallpaperActivity::class.java)
                            .putExtra("styleCode",styleCode)
                            .putExtra("sourceFeature","推送跳转")
                    startActivity(targetIntent)
                    return
                }

                "avatar_wallpaper" -> {
                    startActivity(Intent(this, HeadListActivity::class.java).putExtra("styleCode",styleCode))
                    return
                }

                "keyboard_skin_category" -> {
                    val targetIntent =
                        Intent(this, KeyboardSkinListActivity::class.java)
                    startActivity(targetIntent)
                    return
                }

                "charging_animation" -> {
                    val targetIntent =
                        Intent(this, ChargingAnimationListActivity::class.java)
                            .putExtra("styleCode",styleCode)
                    startActivity(targetIntent)
                    return
                }

                "wexin_qq_skin" -> {
                    val targetIntent =
                        Intent(this, ChatSkinListActivity::class.java)
                    startActivity(targetIntent)
                    return
                }
            }
        }
        when (type) {
            // 资源目录深链：切换 tab 后打开对应分类
            "resCatalog" -> {
                // Example: type=resCatalog&catalogType=liveWallpaper&catalogId=42 selects the
                // wallpapers tab, and the posted runnable then calls openLiveCatalog with 42. A
                // missing catalog type or id returns without clearing the link.
                val catalogType = data.getQueryParameter("catalogType")
                val catalogId = data.getQueryParameter("catalogId")
                if (catalogType.isNullOrBlank() || catalogId.isNullOrBlank()) return
                when (catalogType) {
                    "staticWallpaper" -> {
                        binding.radioGroup.check(R.id.buttonWallpapers)
                        // post 等待 tab 切换触发 Fragment 创建后再设置分类
                        binding.root.post {
                            resolveWallpapersFragment()?.openStaticCatalog(catalogId)
                        }
                    }
                    "liveWallpaper" -> {
                        binding.radioGroup.check(R.id.buttonWallpapers)
                        binding.root.post {
                            resolveWallpapersFragment()?.openLiveCatalog(catalogId)
                        }
                    }
                    "component" -> {
                        binding.radioGroup.check(R.id.buttonWidgets)
                        binding.root.post {
                            resolveWidgetsFragment()?.selectCatalogById(catalogId)
                        }
                    }
                }
                intent.data = null
            }
            // 各种数据详情页跳转
            "wallpaperDetails" -> {
                // A scheduled daily jump is cancelled and turned into a pending one, so the VIP
                // screen will not cover the detail screen. It is released later by onResume or by
                // an empty or null detail answer.
                if (id != null && resType != null) {
                    // 深链跳转优先处理，暂停日常进入 App 的自动跳转
                    if (dailyEnterRunnable != null) {
                        cancelDailyEnterJump()
                        pendingDailyEnterJump = true
                    }
                    pendingIntentDetailJump = true
                    // Example: id=7 and resType=3 call getResDetails with 7, 3 and 1; headDetails
                    // passes 2 as the last argument instead.
                    viewModel.getResDetails(id, resType, 1)
                    intent.data = null
                }
            }
            "headDetails" -> {
                if (id != null && resType != null) {
                    if (dailyEnterRunnable != null) {
                        cancelDailyEnterJump()
                        pendingDailyEnterJump = true
                    }
                    pendingIntentDetailJump = true
                    viewModel.getResDetails(id, resType, 2)
                    intent.data = null
                }
            }
            "componentDetails" -> {
                if (id != null && resType != null) {
                    if (dailyEnterRunnable != null) {
                        cancelDailyEnterJump()
                        pendingDailyEnterJump = true
                    }
                    pendingIntentDetailJump = true
                    // Component details use their own ViewModel call, which takes no third
                    // argument.
                    viewModel.getComponentDetails(id, resType)
                    intent.data = null
                }
            }
        }
    }
}
