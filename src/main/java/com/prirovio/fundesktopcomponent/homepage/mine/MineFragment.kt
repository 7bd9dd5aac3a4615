/*
 * Shows the signed-in user's profile and membership state on the "mine" tab, routes its entries to
 * other screens, and hosts a bottom feed ad and a draggable customer-service button. onCreateView
 * wires the views, and onResume refreshes user data through MineViewModel, whose LiveData is
 * rendered by updateUserInfo. Login-gated entries call startOneKeyLogin when UserInfoCache reports
 * no login. Editing the avatar is a chain: permission check, then camera or album, then crop, then
 * onActivityResult, then applyCroppedAvatar storing pickedAvatarPath, which resolveAvatarFile
 * reads when the profile is saved. The bottom-ad fields and the camera fields are shared state
 * between the request side and the asynchronous callbacks.
 */
package com.prirovio.fundesktopcomponent.homepage.mine

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.Outline
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.hjq.permissions.XXPermissions
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.ad.AdScene
import com.prirovio.fundesktopcomponent.ad.csj.CsjAdScreenSize
import com.prirovio.fundesktopcomponent.ad.csj.CsjAdSdk
import com.prirovio.fundesktopcomponent.ad.csj.CsjExpressFeedLoader
import com.prirovio.fundesktopcomponent.ad.csj.MineBottomAdStore
import com.prirovio.fundesktopcomponent.base.BaseFragment
import com.prirovio.fundesktopcomponent.base.SourceFeature
import com.prirovio.fundesktopcomponent.databinding.FragmentMineBinding
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfo
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.homepage.login.helper.HomeLoginHelper
import com.prirovio.fundesktopcomponent.homepage.login.view.CodeLoginActivity
import com.prirovio.fundesktopcomponent.mine.OpenVipTypeHelper
import com.prirovio.fundesktopcomponent.mine.UserVipActivity
import com.prirovio.fundesktopcomponent.mine.adapter.MineCommonFuncAdapter
import com.prirovio.fundesktopcomponent.mine.view.CustomerChatActivity
import com.prirovio.fundesktopcomponent.mine.view.FeedbackActivity
import com.prirovio.fundesktopcomponent.mine.view.H5HelpRefundActivity
import com.prirovio.fundesktopcomponent.mine.view.SettingActivity
import com.prirovio.fundesktopcomponent.mine.view.WebActivity
import com.prirovio.fundesktopcomponent.mine.view.commonfunction.MyCollectActivity
import com.prirovio.fundesktopcomponent.mine.view.commonfunction.MySkinActivity
import com.prirovio.fundesktopcomponent.mine.view.commonfunction.MyWidgetsActivity
import com.prirovio.fundesktopcomponent.mine.view.commonfunction.MyWorkActivity
import com.prirovio.fundesktopcomponent.mine.view.functionsetting.FunctionSettingActivity
import com.prirovio.fundesktopcomponent.util.ApplyPermissionHelper
import com.prirovio.fundesktopcomponent.util.Constant
import com.prirovio.fundesktopcomponent.util.CustomerServiceHelper
import com.prirovio.fundesktopcomponent.util.EventBusNotifyEvent
import com.prirovio.fundesktopcomponent.util.L
import com.prirovio.fundesktopcomponent.util.UCropHelper
import com.prirovio.fundesktopcomponent.util.setOnSingleClickListener
import com.prirovio.fundesktopcomponent.util.WechatCustomerConfigHelper
import com.prirovio.fundesktopcomponent.util.WxApiUtils
import com.prirovio.fundesktopcomponent.wallpaper.log.FriendListActivity
import com.prirovio.fundesktopcomponent.widget.EdgeSnapDraggableHelper
import com.prirovio.fundesktopcomponent.widget.PermissionTipsDialog
import com.prirovio.fundesktopcomponent.widget.PhoneServiceDialog
import com.prirovio.fundesktopcomponent.widget.TipsDialog
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BaseFragment() {

    /**
     * Set in onCreateView; helpers that can run outside the view's lifetime check isInitialized
     * before touching it.
     */
    private lateinit var binding: FragmentMineBinding
    /**
     * Scoped to this fragment, so the same view model and its LiveData survive view recreation.
     */
    internal val viewModel: MineViewModel by viewModels()

    /**
     * Held so onMessageEvent can trigger the login click on the same manager after the agreement
     * is accepted.
     */
    private val oneKeyLoginManager = OneKeyLoginManager.getInstance()

    // 编辑资料弹窗：保留引用，用于裁剪回传时更新头像及页面销毁时关闭
    internal var editProfileDialog: EditProfileDialog? = null
    // 本次挑选并裁剪好的头像本地路径；保存时在 IO 线程再读取上传
    private var pickedAvatarPath: String? = null
    // 系统相机拍照产生的文件与 uri（takePicture 回调后使用）
    private var cameraFile: File? = null
    private var cameraUri: Uri? = null

    /**
     * Lets the host switch pages: type 0 comes from the member-widget entry and 1 from the
     * member-wallpaper entry.
     */
    interface OnMineClickChangeListener {
        fun onMineClick(type: Int)
    }

    //设置一个监听 主要是方便其他页面切换
    var mineListener: OnMineClickChangeListener? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must come first, because every setup call below reads views from binding.
        binding = FragmentMineBinding.inflate(inflater, container, false)
        clipHeadAvatarToCircle()
        initRefresh()
        try {
            // EventBus throws if this object is already registered, which can happen when the view
            // is created again; catching it lets the rest of the setup run.
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        setupCommonFuncList()
        clickListener()
        setupOnlineServiceFloat()
        observeViewModel()
        // Ad loading runs last, so its guards see a fully created view.
        loadBottomFeedAdIfNeeded()
        return binding.root
    }

    override fun onDestroyView() {
        // Closes the edit dialog so it does not outlive the views it updates.
        editProfileDialog?.dismiss()
        editProfileDialog = null
        releaseBottomAd()
        // Clearing the loader and the loading flag lets a recreated view request again;
        // bottomAdDismissed is kept, so a closed ad stays closed for this fragment instance.
        feedLoader = null
        loadingBottomAd = false
        super.onDestroyView()
    }

    /**
     * Registered as a property initializer, because registerForActivityResult must be called
     * before the fragment is started. The file is read from cameraFile, which launchProfileCamera
     * sets before launching.
     */
    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        val file = cameraFile
        cameraFile = null
        cameraUri = null
        // A cancelled or failed capture, or an empty file, goes to the else branch and deletes the
        // leftover capture.
        if (success && file != null && file.length() > 0L) {
            // 拍照成功后进入 uCrop 裁剪
            startProfileCrop(file.absolutePath)
        } else {
            file?.delete()
        }
    }

    // ================= 底部信息流广告 =================
    private var feedLoader: CsjExpressFeedLoader? = null
    /**
     * The single ad currently bound into the bottom container, or null when none is shown.
     */
    private var bottomAd: TTNativeExpressAd? = null
    /**
     * True from the moment a request starts until a result or an early exit clears it; it blocks
     * duplicate requests.
     */
    private var loadingBottomAd = false
    /**
     * Set when the ad's onError callback fires; it permanently skips further requests for this
     * fragment instance.
     */
    private var bottomAdDismissed = false

    /**
     * 创建视图时：
     * 1. 广告开关关闭 → 不展示、不请求
     * 2. 已展示 / 已关闭 / 正在加载 → 不重复请求
     * 3. 拉取广告位配置，未就绪 → 不请求
     * 4. 否则请求信息流广告，展示在 mine_bottom_ad_container
     */
    private fun loadBottomFeedAdIfNeeded() {
        // Logs every guard input, so a skipped request can be traced to the condition that caused
        // it.
        L.e(TAG, "loadBottomFeedAdIfNeeded isAdded=$isAdded hasView=${view != null} switch=${Constant.adSwitchStatus} dismissed=$bottomAdDismissed hasAd=${bottomAd != null} loading=$loadingBottomAd sdkReady=${CsjAdSdk.isReady()}")
        if (!isAdded || view == null) return

        if (Constant.adSwitchStatus == 0) {
            return
        }
        // Only one ad is held at a time: an existing, dismissed or in-flight ad stops a new
        // request.
        if (bottomAdDismissed || bottomAd != null || loadingBottomAd) return

        val act = activity ?: return
        if (feedLoader == null) {
            feedLoader = CsjExpressFeedLoader(act)
        }
        // Set before the coroutine starts, so a second call made while the placement is being
        // fetched returns at the guard above.
        loadingBottomAd = true
        // Size is computed now, on the main thread, while resources and context are still
        // attached.
        val sizeDp = resolveBottomAdSizeDp()
        val expectedWidthDp = sizeDp.first
        val expectedHeightDp = sizeDp.second

        // The view lifecycle scope cancels this work when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            val placement = MineBottomAdStore.fetchPlacement()
            val codeId = MineBottomAdStore.codeIdOf(placement)
            // The state is checked again after the suspending fetch, because the view or activity
            // may have gone away in the meantime.
            if (placement == null || codeId.isNullOrBlank() || !isAdded || view == null || act.isFinishing) {
                loadingBottomAd = false
                L.e(TAG, "getAdInfo 未就绪，跳过 loadNativeExpressAd")
                return@launch
            }

            // adCount is 1, but onResult below still handles more than one ad.
            feedLoader?.load(
                codeId = codeId,
                expectedWidthDp = expectedWidthDp,
                expectedHeightDp = expectedHeightDp,
                adCount = 1,
                onResult = { ads ->
                    loadingBottomAd = false
                    L.e(TAG, "onResult size=${ads.size}")
                    if (!isAdded || view == null) {
                        L.e(TAG, "页面已销毁，丢弃广告")
                        // Ads that arrive after the view is gone are destroyed at once rather than
                        // held.
                        CsjExpressFeedLoader.destroy(ads)
                        return@load
                    }
                    val ad = ads.firstOrNull()
                    if (ad == null) {
                        L.e(TAG, "信息流素材为空")
                        binding.mineBottomAdContainer.isVisible = false
                        return@load
                    }
                    if (ads.size > 1) CsjExpressFeedLoader.destroy(ads.drop(1))
                    releaseBottomAd()
                    bottomAd = ad
                    bindBottomAd(ad)
                },
                onError = {
                    L.e(TAG, "用户关闭底部广告")
                    bottomAdDismissed = true
                    releaseBottomAd()
                    if (::binding.isInitialized) binding.mineBottomAdContainer.isVisible = false
                },
                placementAdId = placement.placementAdId,
                adPosition = AdScene.MINE_BOTTOM_LIST_AD.value,
                placementResp = placement
            )
        }
    }

    /**
     * Puts the ad's express view into mineBottomAdContainer, replacing anything already there, and
     * shows the container only when a view exists.
     */
    private fun bindBottomAd(ad: TTNativeExpressAd) {
        val container = binding.mineBottomAdContainer
        container.removeAllViews()
        val adView = ad.expressAdView
        if (adView == null) {
            L.e(TAG, "bind 有广告对象但 expressAdView 为空")
            container.isVisible = false
            return
        }
        L.e(TAG, "bind 底部信息流成功")
        (adView.parent as? ViewGroup)?.removeView(adView)
        container.addView(
            adView,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
        )
        container.isVisible = true
    }

    /**
     * Converts the 16dp side padding to pixels for CsjAdScreenSize and returns its width and
     * height in dp. For example, at density 3 the padding passed is 48px.
     */
    private fun resolveBottomAdSizeDp(): Pair<Float, Float> {
        val density = resources.displayMetrics.density
        val horizontalPadDp = 16f
        val padPx = horizontalPadDp * density
        val size = CsjAdScreenSize.feedExpressSize(
            context = requireContext(),
            horizontalMarginPx = padPx,
            fallbackHeightDp = 200f
        )
        return size.widthDp to size.heightDp
    }

    /**
     * Destroys the held ad and empties the container. runCatching keeps a throwing destroy() from
     * stopping the cleanup.
     */
    private fun releaseBottomAd() {
        bottomAd?.let { runCatching { it.destroy() } }
        bottomAd = null
        // This can run from the ad's onError callback, so binding may not be initialized.
        if (::binding.isInitialized) {
            binding.mineBottomAdContainer.removeAllViews()
        }
    }

    // ================= 「在线客服」悬浮按钮 =================

    /** 默认贴右 16dp、贴底 32dp，可拖动 */
    private fun setupOnlineServiceFloat() {
        // The default margins are converted from dp to pixels. At density 2.5 they are 40px from
        // the end and 80px from the bottom.
        val density = resources.displayMetrics.density
        val marginEndPx = 16f * density
        val marginBottomPx = 32f * density

        // The helper owns dragging and edge snapping; onClick only decides between the service
        // screen and login.
        EdgeSnapDraggableHelper(
            view = binding.ivOnlineServiceFloat,
            marginEndDefaultPx = marginEndPx,
            marginBottomDefaultPx = marginBottomPx,
            onClick = {
                if (UserInfoCache.isLogin()) {
                    jumpToCustomerService()
                } else {
                    startOneKeyLogin()
                }
            }
        ).attach()
    }

    /**
     * 点击"在线客服"：
     * - Chatwoot 渠道：应用内打开 Chatwoot 聊天页
     * - 否则：打开微信客服会话
     */
    private fun jumpToCustomerService() {
        // The in-app chat is used when isChatwootChannel() is true; otherwise the chat opens
        // through WxApiUtils.
        if (CustomerServiceHelper.isChatwootChannel()) {
            CustomerChatActivity.start(requireContext())
        } else {
            WxApiUtils.openWxServiceChat(requireContext())
        }
    }

    /**
     * 进入"我的"页面即触发：先按缓存刷新客服入口，
     * 再拉取客服渠道（非 Chatwoot 时再拉取微信客服开关），完成后刷新可见性。
     */
    private fun refreshCustomerServiceEntry() {
        // Applied first from the cached values, so the button state is right before any network
        // call returns.
        applyCustomerServiceEntryVisibility()
        // Runs on every onResume; the view lifecycle scope drops it if the view is destroyed
        // mid-request.
        viewLifecycleOwner.lifecycleScope.launch {
            // 先拉渠道，非 Chatwoot 再拉微信开关，最后统一刷新可见性
            CustomerServiceHelper.refreshChannel()
            if (!CustomerServiceHelper.isChatwootChannel()) {
                // The second config is loaded only when it will decide visibility, which is the
                // case when isChatwootChannel() is false.
                WechatCustomerConfigHelper.load()
            }
            // The view may have been destroyed while the loads suspended.
            if (isAdded && view != null) applyCustomerServiceEntryVisibility()
        }
    }

    /** Chatwoot 渠道强制展示；否则沿用微信开关。 */
    private fun applyCustomerServiceEntryVisibility() {
        // Visible if either source allows it; GONE removes the button from layout rather than
        // leaving blank space.
        val show = CustomerServiceHelper.isChatwootChannel() || WechatCustomerConfigHelper.isEnabled()
        binding.ivOnlineServiceFloat.visibility = if (show) View.VISIBLE else View.GONE
    }


    override fun onResume() {
        super.onResume()

        // A logged-in user triggers a fetch that comes back through the userInfo observer.
        // Otherwise the guest layout is drawn at once, so a logout done elsewhere shows up when
        // this tab resumes.
        if (UserInfoCache.isLogin()){
            viewModel.getUserInfo()
        } else {
            updateUserInfo(null)
        }

        refreshCustomerServiceEntry()
    }


    private fun observeViewModel() {
        // Null values are ignored, so a failed fetch leaves the current UI and cache unchanged.
        viewModel.userInfo.observe(viewLifecycleOwner) {
            if (it != null) {
                // The fresh user info is cached before rendering, so later UserInfoCache reads,
                // such as in showEditProfileDialog, see the same data.
                UserInfoCache.cache(requireContext(),it)
                updateUserInfo(it)
            }
        }

        viewModel.refreshEnd.observe(viewLifecycleOwner) {
            // Only true ends the spinner; false leaves it running.
            if (it) {
                binding.refreshLayout.isRefreshing = false
            }
        }
    }

    private fun initRefresh() {
        binding.refreshLayout.setColorSchemeColors(Color.parseColor("#F43AA9"))

        binding.refreshLayout.setOnRefreshListener {
            if (UserInfoCache.isLogin()) {  //登录了 才可以请求
                viewModel.getUserInfo()
            } else {
                // No request is made when logged out, and nothing else would end the spinner, so
                // it is stopped here.
                binding.refreshLayout.isRefreshing = false
            }
        }
    }



    /**
     * Switches between the guest layout (null) and the user layout. Membership layouts are set
     * only for memberStatus 1, 2 and 3; any other value leaves them as they were before.
     */
    private fun updateUserInfo(userInfo: UserInfo?) {

        if (userInfo == null) {
            binding.welcomeTv.isVisible = true
            binding.toLoginTipsTv.isVisible = true
            binding.toLoginIv.isVisible = true

            binding.headIv.isVisible = false
            binding.editProfileLayout.isGone = true
            binding.userInfoLayout.isGone = true
            binding.nickNameTv.isVisible = false
            binding.vipIv.isVisible = false

            binding.vipNoLayout.isVisible = true
            binding.vipYesLayout.isVisible = false
            binding.vipEndLayout.isVisible = false
        } else {
            binding.welcomeTv.isVisible = false
            binding.toLoginTipsTv.isVisible = false
            binding.toLoginIv.isVisible = false

            binding.headIv.isVisible = true
            binding.editProfileLayout.isVisible = true
            binding.userInfoLayout.isVisible = true

            // The nickname is trimmed first, so a name made only of spaces hides the view instead
            // of showing blank text.
            val nickName = userInfo.nickName.trim()
            if (nickName.isBlank()) {
                binding.nickNameTv.isVisible = false
            } else {
                binding.nickNameTv.isVisible = true
                binding.nickNameTv.text = nickName
            }

            // 展示用户头像
            bindHeadAvatar(userInfo)


            when (userInfo.memberStatus) {
                1 -> { // 非会员
                    binding.vipIv.isVisible = false

                    binding.vipNoLayout.isVisible = true
                    binding.vipYesLayout.isVisible = false
                    binding.vipEndLayout.isVisible = false
                }

                2 -> { // 会员中
                    binding.vipIv.isVisible = true
                    binding.vipNoLayout.isVisible = false
                    binding.vipYesLayout.isVisible = true
                    binding.vipEndLayout.isVisible = false

                    val memberExpireTime = userInfo.memberExpireTime
                    val currentMemberType = userInfo.memberType
                    // The expiry is shown only when memberExpireTime is non-empty, memberType (an
                    // Int) is not 2, and currentMemberType (a String) is not "3".
                    if (memberExpireTime?.length != null && memberExpireTime.isNotEmpty() && currentMemberType != 2 && userInfo.currentMemberType != "3"  ) {
                        //截取到日期部分（前 10 位）
                        binding.vipEndTimeTv.isVisible = true
                        // The first 10 characters are kept. A 19-character value is cut to 10, and
                        // a value of 10 characters or fewer is shown whole, each followed by the
                        // suffix.
                        if (memberExpireTime.length >10){
                            val realTime = memberExpireTime.substring(0, 10)
                            binding.vipEndTimeTv.text = realTime +" 到期"
                        }else {
                            binding.vipEndTimeTv.text = memberExpireTime  +" 到期"
                        }
                    } else {
                        binding.vipEndTimeTv.isVisible = false
                    }

                    // The renewal button uses the same two type conditions as the expiry text.
                    if (currentMemberType != 2&& userInfo.currentMemberType != "3") {
                        binding.xufeiButton.visibility = View.VISIBLE
                    } else {
                        binding.xufeiButton.visibility = View.GONE
                    }

                }

                3 -> { // 会员已过期
                    binding.vipIv.isVisible = false

                    binding.vipNoLayout.isVisible = false
                    binding.vipYesLayout.isVisible = false
                    binding.vipEndLayout.isVisible = true
                }
            }
        }
    }

    private fun setupCommonFuncList() {
        binding.rvCommonFunc.apply {
            // Horizontal list built from the adapter's default items; each click is passed on by
            // type.
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            // Disables change animations for this list.
            itemAnimator = null
            adapter = MineCommonFuncAdapter(MineCommonFuncAdapter.defaultItems()) { item ->
                onCommonFuncClick(item.type)
            }
        }
    }

    private fun onCommonFuncClick(type: MineCommonFuncAdapter.Type) {
        when (type) {
            MineCommonFuncAdapter.Type.WORK -> {
                // 我的作品：需登录
                if (UserInfoCache.isLogin()) {
                    startActivity(Intent(requireContext(), MyWorkActivity::class.java))
                } else {
                    startOneKeyLogin()
                }
            }
            MineCommonFuncAdapter.Type.COLLECT -> {
                // 我的收藏：需登录
                if (UserInfoCache.isLogin()) {
                    // Request codes 1101 to 1103 are not matched in onActivityResult, so their
                    // results go to the super implementation.
                    startActivityForResult(
                        Intent(requireContext(), MyCollectActivity::class.java),
                        1101
                    )
                } else {
                    startOneKeyLogin()
                }
            }
            MineCommonFuncAdapter.Type.WIDGETS -> {
                // 我的装扮：需登录
                if (UserInfoCache.isLogin()) {
                    startActivityForResult(
                        Intent(requireContext(), MyWidgetsActivity::class.java),
                        1102
                    )
                } else {
                    startOneKeyLogin()
                }
            }
            MineCommonFuncAdapter.Type.SKIN -> {
                // 我的皮肤：无需登录
                startActivityForResult(
                    Intent(requireContext(), MySkinActivity::class.java),
                    1103
                )
            }
            MineCommonFuncAdapter.Type.FRIEND -> {
                // 我的好友：需登录
                if (UserInfoCache.isLogin()) {
                    FriendListActivity.start(requireContext())
                } else {
                    startOneKeyLogin()
                }
            }
            MineCommonFuncAdapter.Type.PHONE_SERVICE -> {
                // 电话客服：弹出服务热线
                PhoneServiceDialog(requireContext()).show()
            }
        }
    }

    private fun clickListener() {
        // Opens WebActivity with a fixed title and page address; no login is required.
        binding.getVipLayout.setOnClickListener {
            //领会员
            val intent = Intent(requireContext(), WebActivity::class.java)
            intent.putExtra("title", "领会员")
            intent.putExtra("url", "https://equity.example/equity_receive/login?bizType=wallpaperHouse&channelCode=coolIncomingCall")
            startActivity(intent)

        }

        binding.toLoginIv.setOnSingleClickListener {

            startOneKeyLogin()
        }

        // 编辑头像和昵称
        binding.editProfileLayout.setOnSingleClickListener {
            showEditProfileDialog()
        }

        // When logged in this re-fetches user info, so a membership change made elsewhere is
        // picked up; otherwise it starts login.
        binding.switchVipStateTv.setOnClickListener {
            //点击刷新状态
            if (UserInfoCache.isLogin()){
                viewModel.getUserInfo()
            } else {
                startOneKeyLogin()
            }
        }

        binding.openVipTv.setOnSingleClickListener {
            if (UserInfoCache.isLogin()) {
                jumpToVipOpenActivity()
            } else {
                startOneKeyLogin()
            }
        }

        // xufeiButton and xufeiButton2 open the same upgrade page with the same source feature.
        binding.xufeiButton.setOnSingleClickListener {

            // 唤起开通会员升级页
            startActivity(
                Intent(
                    requireContext(),
                    UserVipActivity::class.java
                ).putExtra("sourceFeature", SourceFeature.MINE_CENTER.value)
            )

        }
        binding.xufeiButton2.setOnSingleClickListener {

            // 唤起开通会员升级页
            startActivity(
                Intent(
                    requireContext(),
                    UserVipActivity::class.java
                ).putExtra("sourceFeature", SourceFeature.MINE_CENTER.value)
            )

        }

        binding.vipWidgetLayout.setOnClickListener {
            // Does nothing if the host has not set mineListener.
            mineListener?.onMineClick(0)
        }

        binding.vipWallpaperLayout.setOnClickListener {
            mineListener?.onMineClick(1)
        }

        //常见问题
        binding.problemLayout.setOnClickListener {
            val intent = Intent(requireContext(), WebActivity::class.java)
            intent.putExtra("url", "https://protocol.example/appprotocol/appProtocol.html?id=2061637737535594497")
            intent.putExtra("title", "常见问题")
            startActivity(intent)

        }

        binding.feedbackLayout.setOnClickListener {
            if (UserInfoCache.isLogin()) {
                startActivity(Intent(requireContext(), FeedbackActivity::class.java))
            } else {
                startOneKeyLogin()
            }
        }

        //设置
        binding.settingLayout.setOnClickListener {
            startActivity(Intent(requireContext(), SettingActivity::class.java))
        }

        //稳定性设置
        binding.widgetStabilityLayout.setOnClickListener {
            startActivity(Intent(requireContext(), FunctionSettingActivity::class.java))
        }

        // Shows the refund path as a tips dialog; the cancel button and line2 are hidden after
        // show(), leaving one action.
        binding.tuidingIv.setOnClickListener {
            //简洁提示
            val tipsDialog =
                TipsDialog(requireContext(), "自动续费退费路径", "「支付设置」-「自动续费」-「趣图壁纸」-「关闭扣费服务」")
            tipsDialog.show()
            tipsDialog.binding.cancelTv.isGone = true
            tipsDialog.binding.line2.isGone = true

        }

        binding.helpRefundLayout.setOnClickListener {
            //帮助退款
            if (UserInfoCache.isLogin()) {
                startActivity(Intent(requireContext(), H5HelpRefundActivity::class.java))
            } else {
                startOneKeyLogin()
            }
        }
    }


    /**
     * OpenVipTypeHelper decides what to open. Only its onOpenVipDialog callback is handled here,
     * and it starts UserVipActivity with the same source feature.
     */
    private fun jumpToVipOpenActivity() {
        // Uses the fragment's lifecycle scope, not the view's, so the helper's work is tied to the
        // fragment itself.
        val helper = OpenVipTypeHelper(this.lifecycleScope)
        helper.jumpToOpenVipActivity(requireContext(),SourceFeature.MINE_CENTER.value,object :
            OpenVipTypeHelper.OnOpenVipCallBack{
            override fun onOpenVipDialog() {
                super.onOpenVipDialog()
                startActivity(
                    Intent(
                        requireContext(),
                        UserVipActivity::class.java
                    ).putExtra("sourceFeature", SourceFeature.MINE_CENTER.value)
                )
            }
        })

    }


    /**
     * All login-gated entries come through here. A success renders the returned user directly,
     * without waiting for onResume.
     */
    private fun startOneKeyLogin(){
        val helper = HomeLoginHelper(this.lifecycleScope)

        helper.startOneKeyLogin(requireContext(),"个人中心",object :HomeLoginHelper.LoginCallback{
            override fun onSuccess(userInfo: UserInfo) {
                updateUserInfo(userInfo)
            }

            // If the one-key flow cannot start, the code login screen opens with the same entry
            // point label.
            override fun onOneKeyLoginFailure() {
                // 一键登录拉起失败时，去 验证码登录页
                startActivity(
                    Intent(
                        context,
                        CodeLoginActivity::class.java
                    ).putExtra("entryPoint","个人中心")
                )
            }

            override fun onOneKeyLoginBack() {
                // 一键登录 取消，什么都不用干

            }

        })
    }

    /**
     * Delivered on the main thread, so the handler can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventBusNotifyEvent) {
        if (event.result == Constant.LOGIN_EXPIRED) {
            //登录过期
            if (view != null) {
                // Views are touched only while the view exists, because an event can arrive after
                // onDestroyView.
                updateUserInfo(null)
            }
        } else if (event.result == Constant.LOGIN_AGREE_XIEYI){
            //同意协议后勾选并触发一键登录
            OneKeyLoginManager.getInstance().setCheckBoxValue(true)
            // Marks the agreement checkbox as checked, then triggers the login click on the held
            // manager instance.
            oneKeyLoginManager.performLoginClick()
        }
    }

    // ================= 编辑资料弹窗 =================

    private fun showEditProfileDialog() {
        // Returns silently when no user is cached, so the dialog opens only for a logged-in user.
        val cache = UserInfoCache.getCache(requireContext()) ?: return
        // Resets the path, so a crop from an earlier dialog is not uploaded with this one.
        pickedAvatarPath = null
        val dialog = EditProfileDialog(
            context = requireContext(),
            headUrl = avatarUrl(cache),
            nickName = cache.nickName.trim(),
            onTakePhotoClick = { openProfileCamera() },
            onAlbumClick = { openProfileAlbum() },
            onSaveClick = { newNick, avatarUri -> saveProfile(newNick, avatarUri) }
        )
        // 关闭时释放引用，避免持有已 dismiss 的弹窗导致不必要的 UI 操作
        dialog.setOnDismissListener {
            // The identity check stops an older dialog's late dismissal from clearing a newer
            // dialog's reference.
            if (editProfileDialog === dialog) editProfileDialog = null
        }
        editProfileDialog = dialog
        dialog.show()
    }


    private fun saveProfile(newNick: String, avatarUri: Uri?) {
        val cache = UserInfoCache.getCache(requireContext()) ?: return
        val nick = newNick.trim()
        // An empty or unchanged nickname counts as not changed. For example, a cached " Tom" and
        // an input "Tom " both trim to "Tom", so nothing has changed.
        val hasNickChanged = nick.isNotEmpty() && nick != cache.nickName.trim()
        val hasAvatarPicked = avatarUri != null

        // 昵称没改且头像没改 → 提示
        if (!hasNickChanged && !hasAvatarPicked) {
            toast("请修改后再保存")
            return
        }

        // The loading dialog stays up until viewModel.saveProfile reports success or an error.
        showLoadingDialog("保存中...")

        viewLifecycleOwner.lifecycleScope.launch {
            // 头像文件在 IO 线程准备，再与昵称一并提交
            val avatarFile = if (hasAvatarPicked) {
                // File copying may read a content uri, so it runs on the IO dispatcher.
                withContext(Dispatchers.IO) { resolveAvatarFile(avatarUri) }
            } else {
                null
            }
            if (hasAvatarPicked && avatarFile == null) {
                dismissLoadingDialog()
                toast("图片读取失败")
                return@launch
            }
            // Null means "leave unchanged": the nickname is sent only if it changed, and the file
            // only if an avatar was picked.
            viewModel.saveProfile(if (hasNickChanged) nick else null, avatarFile,
                onSuccess = {
                    dismissLoadingDialog()
                    editProfileDialog?.dismiss()
                },
                onError = { message ->
                    dismissLoadingDialog()
                    if (message.isNotBlank()) toast(message)
                })
        }
    }

    /**
     * 优先使用本次裁剪好的文件路径；若无则把用户所选头像从 uri 复制到缓存文件。
     * 均为耗时操作，调用方应在 IO 线程执行。
     */
    internal fun resolveAvatarFile(avatarUri: Uri?): File? {
        // pickedAvatarPath is used first; the uri is a fallback when no usable cropped file
        // exists.
        val cropped = pickedAvatarPath
        if (!cropped.isNullOrBlank()) {
            val file = File(cropped)
            // A missing or zero-length cropped file falls through to the uri copy.
            if (file.exists() && file.length() > 0L) return file
        }
        val uri = avatarUri ?: return null
        val ctx = context ?: return null
        // A timestamped name in the cache directory keeps separate saves from overwriting each
        // other.
        val out = File(ctx.cacheDir, "profile_avatar_${System.currentTimeMillis()}.jpg")
        return try {
            // A null stream from the resolver returns null instead of leaving an empty file to be
            // used.
            ctx.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(out).use { output -> input.copyTo(output) }
            } ?: return null
            // A copy that produced nothing yields null, as do any exceptions thrown by the
            // resolver or the file write.
            if (out.exists() && out.length() > 0L) out else null
        } catch (_: Exception) {
            null
        }
    }

    // ================= 拍照 / 相册 / 裁剪（含权限校验） =================

    private fun openProfileCamera() {
        // The camera opens only after the CAMERA permission is held or granted.
        requestProfilePermission(
            permissions = arrayOf(Manifest.permission.CAMERA),
            title = "“趣图壁纸”想访问您的相机",
            content = "趣图壁纸需要您开启相机权限来完成拍照"
        ) { launchProfileCamera() }
    }

    private fun openProfileAlbum() {
        // The album opens only after READ_MEDIA_IMAGES is held or granted.
        requestProfilePermission(
            permissions = arrayOf(Manifest.permission.READ_MEDIA_IMAGES),
            title = "“趣图壁纸”想访问您的照片",
            content = "趣图壁纸需要您开启存储权限来完成选图"
        ) { launchProfileAlbum() }
    }

    /**
     * 拍照/相册前的权限校验：
     *  - 已授权：直接回调执行；
     *  - 未授权：弹出「PermissionTipsDialog」，确认后申请权限，授权后回调执行；
     *  - 拒绝：不回调。
     */
    private fun requestProfilePermission(
        permissions: Array<String>,
        title: String,
        content: String,
        onGranted: () -> Unit
    ) {
        // Nothing happens if the fragment is detached from its activity.
        val act = activity ?: return
        if (XXPermissions.isGranted(act, permissions)) {
            onGranted()
            return
        }
        val tipsDialog = PermissionTipsDialog(act, title, content)
        // Permission is requested only after the user confirms the explanation; closing the dialog
        // any other way never calls onGranted.
        tipsDialog.binding.confirmTv.setOnSingleClickListener {
            tipsDialog.dismiss()
            ApplyPermissionHelper().checkPermission(act, permissions) { onGranted() }
        }
        tipsDialog.show()
    }

    /** 系统相机拍照，原图写入应用缓存目录 */
    private fun launchProfileCamera() {
        val act = activity ?: return
        // mkdirs is harmless when the directory already exists; the timestamp makes each capture's
        // file name unique.
        val dir = File(act.cacheDir, "profile").apply { mkdirs() }
        val file = File(dir, "capture_${System.currentTimeMillis()}.jpg")
        // The authority must match a FileProvider declared for this package whose paths cover
        // cache/profile; otherwise getUriForFile throws.
        val uri = FileProvider.getUriForFile(act, act.packageName + ".fileProvider", file)
        // Stored before launch, because the takePicture callback reads cameraFile to find the
        // result.
        cameraFile = file
        cameraUri = uri
        try {
            takePicture.launch(uri)
        } catch (_: ActivityNotFoundException) {
            file.delete()
            cameraFile = null
            cameraUri = null
            toast("未找到相机")
        }
    }

    private fun launchProfileAlbum() {
        // Single-image picker with no camera option; the chosen path comes back in
        // onActivityResult under REQ_ALBUM.
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .countable(true)
            .showSingleMediaType(true)
            .maxSelectable(1)
            .restrictOrientation(-1)
            .thumbnailScale(0.85f)
            .showPreview(false)
            .capture(false)
            .theme(com.zhihu.matisse.R.style.Matisse_Dracula)
            .imageEngine(GlideEngine())
            .forResult(REQ_ALBUM)
    }

    private fun startProfileCrop(path: String) {
        // Guards both sources, the album path and the camera file, before handing the path to the
        // cropper.
        if (path.isBlank() || !File(path).exists()) {
            toast("图片读取失败")
            return
        }
        // cropType = 1 (square) is passed to the cropper; the result returns under REQ_CROP.
        UCropHelper().startCrop(this, path, cropType = 1, requestCode = REQ_CROP)
    }

    private fun applyCroppedAvatar(path: String) {
        // resolveAvatarFile reads this path when the profile is saved.
        pickedAvatarPath = path
        // 同步到已打开的编辑弹窗内的头像预览
        (editProfileDialog)?.let { dialog ->
            if (dialog.isShowing) dialog.setAvatar(Uri.fromFile(File(path)))
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the album and crop codes are handled here; a cancelled or empty result is ignored
        // without a message.
        when (requestCode) {
            REQ_ALBUM -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val paths = Matisse.obtainPathResult(data)
                    // The picker allows one item, so only the first path is used.
                    val path = paths?.firstOrNull()
                    if (!path.isNullOrBlank()) {
                        startProfileCrop(path)
                    } else {
                        toast("图片读取失败")
                    }
                }
            }
            REQ_CROP -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The cropped file path is read from this extra, and an empty value is
                    // ignored.
                    val resultPath = data.getStringExtra("com.zhihu.matisse.ImagePath")
                    if (!resultPath.isNullOrBlank()) applyCroppedAvatar(resultPath)
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    // ================= 头像展示 =================

    /**
     * 把当前用户的头像地址加载到 [binding.headIv]；无头像时回退默认头像。
     */
    private fun bindHeadAvatar(userInfo: UserInfo) {
        val url = avatarUrl(userInfo)
        // A blank url is replaced by the default head resource, so Glide shows the default instead
        // of failing.
        val model = url.ifBlank { R.mipmap.ic_head_default }
        Glide.with(this)
            .load(model)
            .placeholder(R.mipmap.ic_head_default)
            .error(R.mipmap.ic_head_default)
            .centerCrop()
            .into(binding.headIv)
    }

    /** ImageView 外形设为圆形轮廓并裁剪，头像视觉上为圆形 */
    private fun clipHeadAvatarToCircle() {
        // The oval uses the view's current bounds, so a square view gives a circle and a
        // non-square one an ellipse.
        binding.headIv.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setOval(0, 0, view.width, view.height)
            }
        }
        // Without clipToOutline the outline would not crop the image.
        binding.headIv.clipToOutline = true
    }

    /** 兼容 avatar 返回 Any?（可能为 String 或 null），统一转成非空 url 字符串 */
    private fun avatarUrl(userInfo: UserInfo): String {
        // A literal "null" string is treated like a missing avatar. For example, an avatar of "
        // a.jpg " becomes "a.jpg", and "null" becomes "".
        val url = userInfo.avatar?.toString()?.trim().orEmpty()
        return if (url.isBlank() || url == "null") "" else url
    }

    companion object {
        /**
         * REQ_ALBUM and REQ_CROP must stay distinct from each other and from 1101 to 1103, so
         * onActivityResult can route by code.
         */
        private const val REQ_ALBUM = 9401
        private const val REQ_CROP = 9402
        /**
         * Tag for the bottom-ad and feed logs.
         */
        private const val TAG = "MineFeed"
    }

}
