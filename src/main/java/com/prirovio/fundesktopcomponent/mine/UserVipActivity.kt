/*
 * Runs the VIP purchase page: it loads the price list, lets the user pick a product and a pay
 * method, and turns a confirm into a server order that is paid through Alipay or WeChat. Results
 * come back on two paths: Alipay through mHandler, and WeChat as EventBus events to
 * onMessageEvent. Both paths feed insertCodePay for tracking, then show a success dialog or run
 * cancel handling. On cancel or failure the page first tries a server-sent popup config and falls
 * back to a retention dialog; either one can start a new payment. Every order needs a login, and a
 * completed login reloads prices and retries the popup's auto-pay. vipPriceBean is the product
 * selected in the list, while pendingPayProduct is the product chosen by the last
 * confirmCreateOrder call.
 */
package com.prirovio.fundesktopcomponent.mine

import android.animation.ValueAnimator
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.LinearLayoutManager
import com.telmelio.vrbt.utils.alipay.PayResult
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.databinding.ActivityUserVipBinding
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfo
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.homepage.login.helper.LoginHelper
import com.prirovio.fundesktopcomponent.homepage.login.view.CodeLoginDialogActivity
import com.prirovio.fundesktopcomponent.mine.adapter.VipPriceRvAdapter
import com.prirovio.fundesktopcomponent.mine.bean.PopWindowBean
import com.prirovio.fundesktopcomponent.mine.bean.VipPriceBean
import com.prirovio.fundesktopcomponent.mine.bean.VipPurchaseNotice
import com.prirovio.fundesktopcomponent.mine.bean.VipPurchaseNoticeData
import com.prirovio.fundesktopcomponent.mine.util.PopupConfigHelper
import com.prirovio.fundesktopcomponent.mine.view.WebActivity
import com.prirovio.fundesktopcomponent.tracking.AbilityTracker
import com.prirovio.fundesktopcomponent.util.Constant
import com.prirovio.fundesktopcomponent.util.EventBusNotifyEvent
import com.prirovio.fundesktopcomponent.util.L
import com.prirovio.fundesktopcomponent.util.setOnSingleClickListener
import com.prirovio.fundesktopcomponent.util.alipay.Alipay
import com.prirovio.fundesktopcomponent.util.wxpay.WxPay
import com.prirovio.fundesktopcomponent.widget.DaikouSuccessDialog
import com.prirovio.fundesktopcomponent.widget.TipsRedDialog
import com.prirovio.fundesktopcomponent.widget.VipPayBackDialog
import com.prirovio.fundesktopcomponent.widget.VipPaySuccessDialog
import com.prirovio.fundesktopcomponent.widget.VipPopWindowDialog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Registered with EventBus from onCreate to onDestroy, so WeChat payment events reach
 * onMessageEvent only while the page exists.
 */
class UserVipActivity : BaseActivity() {
    private lateinit var binding: ActivityUserVipBinding
    /**
     * Holds "alipay" or "wechat". onCreate sets it from Constant.defaultPayType, and selecting a
     * productType 3 item forces "wechat" by clicking the WeChat row.
     */
    internal var payway = "alipay"//alipay 支付宝 wechat微信
    /**
     * Null until a non-empty price list loads. confirmCreateOrder uses it when no product is
     * passed, and the retention dialog is built from it.
     */
    private var vipPriceBean: VipPriceBean? = null
    /**
     * Set from the "popupPayProductJson" extra. When it is non-null, the page tries to pay for it
     * as soon as the user is logged in.
     */
    private var popupPayProduct: VipPriceBean? = null
    private var pendingPayProduct: VipPriceBean? = null  // confirmCreateOrder 传入的产品，供支付成功回调使用
    private var priceList: MutableList<VipPriceBean> = mutableListOf()
    /**
     * Id of the previously selected item, compared inside the item listener to detect a second tap
     * on the same productType 3 product.
     */
    private var selectPriceId: String = ""
    private var vipTopPlayer: ExoPlayer? = null

    private var isShowXuFeiXeiYi = false
    private var isShowBack = false
    /**
     * Set only by a successful createOrderRequest, and passed to H5HongBaoActivity after a WeChat
     * success.
     */
    private var orderNo = ""
    private var vipPayCancelDialog: VipPayBackDialog? = null
    private var vipPopWindowDialog: VipPopWindowDialog? = null
    /**
     * Filled by fetchPopupConfig's coroutine. While it is null, a cancel goes straight to the
     * retention dialog.
     */
    private var popupConfig: PopWindowBean? = null
    /**
     * Read from intent extras in onCreate. The H5 failure and close flags go into every tracking
     * payload, while isH5OpenNo is used only in the popup trigger check.
     */
    private var isH5OpenFailure: Boolean = false
    private var isH5OpenClose: Boolean = false
    private var isH5OpenNo: Boolean = false

    private var sourceFeature: String? = null
    /**
     * Starts true only when a popup product was parsed. toCreateOrder clears it once an order is
     * really attempted, so later logins don't repeat the auto-pay.
     */
    private var autoPayFromPopup = false
    /**
     * Ensures pay_wall_finish is sent once, because onStop (when finishing) and onDestroy both
     * call reportPageFinishCode.
     */
    private var hasReportedPageFinish = false
    /**
     * Starts the code-login screen when one-key login fails. It is registered as a property
     * initializer because result launchers must be registered before the activity reaches STARTED.
     * Any result code other than 1100 leaves the page unchanged.
     */
    val activityResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == CodeLoginDialogActivity.RESULT_LOGIN_SUCCESS) {
            //登录成功
            getPriceList()
            // Does nothing unless the popup product is still waiting; after a login this is the
            // point where the auto-pay actually proceeds.
            tryAutoPayFromPopup()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sink(null)
        binding = ActivityUserVipBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Registered before any payment can start, so a WeChat result event always finds a
        // subscriber.
        EventBus.getDefault().register(this)
        isH5OpenFailure = intent.getBooleanExtra("isH5OpenFailure", false)
        isH5OpenClose = intent.getBooleanExtra("isH5OpenClose", false)
        sourceFeature = intent.getStringExtra("sourceFeature")
        isH5OpenNo = intent.getBooleanExtra("isH5OpenNo", false)
        popupPayProduct = PopupConfigHelper.parsePayProduct(intent.getStringExtra("popupPayProductJson"))
        // Auto-pay is armed only if parsePayProduct returned a product for the extra.
        autoPayFromPopup = popupPayProduct != null

        clickListener()
        initTopVideo()
        initPurchaseNotice()
        initDaikouIcons()
        // Prices and popup config load in separate coroutines, and neither waits for the other.
        getPriceList()
        fetchPopupConfig()
        insertPageVisitCode()
        // A value of 1 picks Alipay and any other value picks WeChat. setPriceAdapter runs later,
        // after the IO call returns, so a productType 3 initial selection overrides this by
        // choosing WeChat.
        if(Constant.defaultPayType==1){
            payway = "alipay"
            binding.alipayCheckIv.isSelected = true
            binding.wxCheckIv.isSelected = false
        }else{
            payway = "wechat"
            binding.alipayCheckIv.isSelected = false
            binding.wxCheckIv.isSelected = true
        }


        // The agreement box starts checked, so the TipsRedDialog prompt appears only if the user
        // unchecks it.
        binding.xieyiCheckIv.isSelected = true

        // 弹窗下发时按返回参数自动拉起支付
        tryAutoPayFromPopup()

    }

    /**
     * Sends one pay_wall_view event to both insertCodeClickEvent and AbilityTracker, and both
     * share a single timestamp so the two records match.
     */
    private fun insertPageVisitCode() {
        val json = JSONObject()
        json.put("source_feature", sourceFeature)
        json.put("is_h5_open_failure", isH5OpenFailure)
        json.put("is_h5_open_close", isH5OpenClose)
        val currentTimeMillis = System.currentTimeMillis()
        json.put("event_time", currentTimeMillis)
        insertCodeClickEvent(
            this,
            "pay_wall_view",
            json.toString(),
            "访问三方支付页面",
            "", ""
        )
        AbilityTracker.trackSanfangPay(
            this,
            "pay_wall_view",
            sourceFeature,
            isH5OpenFailure = isH5OpenFailure,
            isH5OpenClose = isH5OpenClose,
            eventTime = currentTimeMillis
        )
    }

    /**
     * Tries one-key login first. On failure it opens the code-login screen, and a 1100 result from
     * that screen does the same reload and auto-pay retry as onSuccess.
     */
    private fun startOneKeyLogin() {
        val loginHelper = LoginHelper(lifecycleScope)
        loginHelper.startOneKeyLogin(
            this,
            "会员中心",
            object : LoginHelper.LoginCallback {
                override fun onSuccess(userInfo: UserInfo) {
                    getPriceList()
                    tryAutoPayFromPopup()
                }

                override fun onOneKeyLoginFailure(entryPoint: String) {
                    val intent = Intent(this@UserVipActivity, CodeLoginDialogActivity::class.java)
                        .putExtra("entryPoint", "会员中心")
                    activityResultLauncher.launch(intent)
                }
            },
        )
    }

    /**
     * Loads products on the IO dispatcher and passes them to setPriceAdapter on the main thread. A
     * failed response or an exception leaves the current list as it is, and finally dismisses the
     * loading dialog in every case.
     */
    private fun getPriceList() {
        showLoadingDialog()

        lifecycleScope.launch {
            try {

                val res = withContext(Dispatchers.IO) {
                    loadPriceList();
                }
                if (res.success) {
                    setPriceAdapter(res.result)

                }
            } catch (e: Exception) {

            } finally {
                dismissLoadingDialog()
            }
        }
    }

    /**
     * Plays the bundled raw video muted and looping one item. playWhenReady starts playback once
     * prepare completes, and onResume and onPause play and pause it afterwards.
     */
    private fun initTopVideo() {
        val player = ExoPlayer.Builder(this).build()
        player.repeatMode = Player.REPEAT_MODE_ONE
        player.volume = 0f
        player.playWhenReady = true

        // An android.resource URI built from the package name and resource id lets ExoPlayer read
        // the raw file.
        val videoUri = Uri.parse("android.resource://$packageName/${R.raw.vip_top}")
        player.setMediaItem(MediaItem.fromUri(videoUri))
        player.prepare()

        binding.vipTopPlayerView.player = player
        vipTopPlayer = player
    }

    /**
     * Detaches the view before releasing the player. Because the field is nulled, a second call
     * only clears the view again.
     */
    private fun releaseTopVideo() {
        binding.vipTopPlayerView.player = null
        vipTopPlayer?.release()
        vipTopPlayer = null
    }

    /**
     * Fills the marquees from buildMockList with no product names before any price arrives.
     * updatePurchaseNoticeProducts rebuilds them with names taken from the loaded list.
     */
    private fun initPurchaseNotice() {
        bindPurchaseNoticeRows(VipPurchaseNoticeData.buildMockList())
    }

    private fun updatePurchaseNoticeProducts(priceList: List<VipPriceBean>) {
        val names = VipPurchaseNoticeData.productNamesFromPriceList(priceList)
        bindPurchaseNoticeRows(VipPurchaseNoticeData.buildMockList(names))
    }

    /**
     * Both rows are always replaced together from one list that splitTwoRows divides between them.
     */
    private fun bindPurchaseNoticeRows(items: List<VipPurchaseNotice>) {
        val (row1, row2) = VipPurchaseNoticeData.splitTwoRows(items)
        binding.noticeMarqueeRow1.setNotices(row1)
        binding.noticeMarqueeRow2.setNotices(row2)
    }

    private fun startPurchaseNoticeMarquees() {
        binding.noticeMarqueeRow1.start()
        binding.noticeMarqueeRow2.start()
    }

    private fun stopPurchaseNoticeMarquees() {
        binding.noticeMarqueeRow1.stop()
        binding.noticeMarqueeRow2.stop()
    }

    /**
     * Appends the 26 logos in order, 11 times over, so the marquee gets 26 × 11 = 286 entries.
     */
    private fun initDaikouIcons() {
        val daikouMipmaps = mutableListOf<Int>()
        for (i in 0 until 11) {
            daikouMipmaps += R.mipmap.icon1
            daikouMipmaps += R.mipmap.icon2
            daikouMipmaps += R.mipmap.icon3
            daikouMipmaps += R.mipmap.icon4
            daikouMipmaps += R.mipmap.icon5
            daikouMipmaps += R.mipmap.icon6
            daikouMipmaps += R.mipmap.icon7
            daikouMipmaps += R.mipmap.icon8
            daikouMipmaps += R.mipmap.icon9
            daikouMipmaps += R.mipmap.icon10
            daikouMipmaps += R.mipmap.icon11
            daikouMipmaps += R.mipmap.icon12
            daikouMipmaps += R.mipmap.icon13
            daikouMipmaps += R.mipmap.icon14
            daikouMipmaps += R.mipmap.icon15
            daikouMipmaps += R.mipmap.icon16
            daikouMipmaps += R.mipmap.icon17
            daikouMipmaps += R.mipmap.icon18
            daikouMipmaps += R.mipmap.icon19
            daikouMipmaps += R.mipmap.icon20
            daikouMipmaps += R.mipmap.icon21
            daikouMipmaps += R.mipmap.icon22
            daikouMipmaps += R.mipmap.icon23
            daikouMipmaps += R.mipmap.icon24
            daikouMipmaps += R.mipmap.icon25
            daikouMipmaps += R.mipmap.icon26
        }
        binding.daikouMarqueeView.setLogoList(daikouMipmaps)
    }

    private fun setPriceAdapter(dts: List<VipPriceBean>) {
        // productType 3 items are kept only when Constant.membershipProductSignSwitch is 1;
        // otherwise they are dropped before anything is selected.
        val filteredList = if (Constant.membershipProductSignSwitch != 1) {
            dts.filter { it.productType != 3 }.toMutableList()
        } else {
            dts.toMutableList()
        }

        // Selects the item whose id matches Constant.membershipProductId. With no match, or no
        // configured id, the first item is selected. Example: ids [a, b, c] with configured id b
        // selects b, and configured id z selects a. If several items match, all are flagged and
        // the last becomes vipPriceBean. An empty list selects nothing.
        if (!Constant.membershipProductId.isNullOrEmpty()) {
            var isfinished = false
            for (i in filteredList.indices) {
                if (filteredList[i].id == Constant.membershipProductId) {
                    vipPriceBean = filteredList[i]
                    filteredList[i].isSelected = true
                    isfinished = true
                }
            }
            if (!isfinished && filteredList.isNotEmpty()) {
                vipPriceBean = filteredList[0]
                filteredList[0].isSelected = true
            }
        } else if (filteredList.isNotEmpty()) {
            vipPriceBean = filteredList[0]
            filteredList[0].isSelected = true
        }
        // Records the initial selection so a later tap on that same item counts as a second tap.
        selectPriceId = vipPriceBean?.id ?: ""

        // Only the daikou layout is switched on here. A non-3 initial selection leaves those views
        // as they are.
        if (vipPriceBean?.productType == 3) {
            binding.daikouLayout.visibility = View.VISIBLE
            binding.daikouMarqueeView.start()
            binding.layoutXuFeiXieYi.visibility = View.VISIBLE
            binding.alipayLayout.visibility = View.GONE
            // callOnClick runs the WeChat row's listener, which sets payway to "wechat" because
            // the Alipay row is now hidden.
            binding.wxPayLayout.callOnClick()
            binding.payButtonTagIv.visibility = View.VISIBLE
        }

        // priceList and the adapter share this same list object, so the selection flags changed in
        // the listener are the ones the adapter draws.
        priceList = filteredList
        updatePurchaseNoticeProducts(priceList)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        binding.recyclerView.layoutManager = linearLayoutManager
        val adapter = VipPriceRvAdapter(this, filteredList)
        binding.recyclerView.adapter = adapter
        adapter.setListener(object : VipPriceRvAdapter.OnItemClickChangeListener {
            override fun onItemClickChange(position: Int) {
                // Clears every flag before setting the tapped one, so exactly one item stays
                // selected.
                for (i in priceList.indices) {
                    priceList[i].isSelected = false
                }
                priceList[position].isSelected = true
                vipPriceBean = priceList[position]
                isShowBack = false
                adapter.notifyDataSetChanged()
                if (vipPriceBean?.productType == 3) {
                    binding.daikouLayout.visibility = View.VISIBLE
                    binding.daikouMarqueeView.start()
                    binding.layoutXuFeiXieYi.visibility = View.VISIBLE
                    binding.alipayLayout.visibility = View.GONE
                    binding.wxPayLayout.callOnClick()
                    binding.payButtonTagIv.visibility = View.VISIBLE
                } else {
                    binding.daikouLayout.visibility = View.GONE
                    binding.daikouMarqueeView.stop()
                    binding.layoutXuFeiXieYi.visibility = View.GONE
                    binding.alipayLayout.visibility = View.VISIBLE
                    binding.payButtonTagIv.visibility = View.GONE
                }
                // Type 7 is tracked as click_pay_price.
                insertCodePay(7, vipPriceBean)
                // The first tap on a productType 3 item only selects it, and a second tap on the
                // same item clicks confirm. Example: with selectPriceId x, tapping x pays, while
                // tapping y switches the selection and stores y. The comparison must run before
                // the next line updates selectPriceId.
                if (vipPriceBean?.productType == 3) {
                    if (vipPriceBean?.id == selectPriceId) {
                        binding.confirmTv.callOnClick()

                    }
                }
                selectPriceId = vipPriceBean?.id ?: ""
            }

        })
    }

    /**
     * The post defers the order to the main looper. The flag is checked again inside the post
     * because an order placed in the meantime clears it. A product that fails isValidPayProduct
     * never starts a payment.
     */
    private fun tryAutoPayFromPopup() {
        if (!autoPayFromPopup) return
        popupPayProduct?.takeIf { PopupConfigHelper.isValidPayProduct(it) }?.let { product ->
            binding.root.post {
                if (autoPayFromPopup && !isFinishing && !isDestroyed) {
                    // If the user is still logged out, confirmCreateOrder only shows a toast and
                    // autoPayFromPopup stays true, so the next successful login retries.
                    confirmCreateOrder(0, product)
                }
            }
        }
    }

    private fun clickListener() {
        binding.backIv.setOnClickListener { finishActivity() }
        binding.userServiceXieyiTv.setOnClickListener {
            startActivity(
                Intent(this, WebActivity::class.java)
                    .putExtra("title", "会员服务协议")
                    .putExtra("url", "https://portal.example/appprotocol/appProtocol.html?id=2061637363936354306")
            )
        }

        binding.xufeiXieyiTv.setOnClickListener {
            startActivity(
                Intent(this, WebActivity::class.java)
                    .putExtra("title", "自动续费服务协议")
                    .putExtra(
                        "url",
                        "https://crbt.example/app_embed_common/?id=1978638864044072961&channelId=wallpaperHouse"
                    )
            )
        }

        binding.wxPayLayout.setOnClickListener {
            binding.wxCheckIv.isSelected = true
            binding.alipayCheckIv.isSelected = false
            payway = "wechat"
        }

        binding.alipayLayout.setOnClickListener {
            binding.wxCheckIv.isSelected = false
            binding.alipayCheckIv.isSelected = true
            payway = "alipay"
        }
        binding.xieyiCheckIv.setOnClickListener {
            binding.xieyiCheckIv.isSelected = !binding.xieyiCheckIv.isSelected
        }

        binding.confirmTv.setOnSingleClickListener {
            // Passes no product, so the currently selected vipPriceBean is paid for.
            confirmCreateOrder(0)
        }
    }

    /**
     * 添加呼吸缩放效果
     */
    fun startBreathAnimation(view: View) {
        // The scale goes 0.96 → 1.0 → 0.96 over 800 ms, so each restart begins at the value where
        // the last cycle ended and the pulse has no jump.
        val animator = ValueAnimator.ofFloat(0.96f, 1.0f, 0.96f)
        animator.duration = 800
        animator.repeatCount = ValueAnimator.INFINITE
        animator.repeatMode = ValueAnimator.RESTART
        animator.addUpdateListener { animation ->
            val scale = animation.animatedValue as Float
            view.scaleX = scale
            view.scaleY = scale
        }
        animator.start()
    }

    /**
     * type 0按钮开通，1退出挽留弹窗 2取消支付弹窗
     * product 可选，由弹窗配置等发起支付时传入；省略时沿用 vipPriceBean
     */
    private fun confirmCreateOrder(type: Int, product: VipPriceBean? = vipPriceBean) {
        // Login is checked before the product, so a logged-out user sees the login toast even with
        // nothing selected. No login flow is started from this check.
        if (!UserInfoCache.isLogin()) {
            toast("当前未登录，请登录后重试")
            return
        }
        if (product == null) {
            toastShort("请选择套餐")
            return
        }
        // Stored so toCreateOrder, the agreement-dialog callback and insertCodePay's default
        // argument all use this same product.
        pendingPayProduct = product
        if (binding.xieyiCheckIv.isSelected) {
            toCreateOrder(type)
        } else {
            //提示用户同意协议
            val tipsRedDialog = TipsRedDialog(this, isShowXuFeiXeiYi)
            tipsRedDialog.show()
            // Accepting the dialog also ticks the agreement box, so the next confirm goes straight
            // to toCreateOrder.
            tipsRedDialog.binding.confirmTv.setOnSingleClickListener {
                tipsRedDialog.dismiss()
                binding.xieyiCheckIv.isSelected = true
                toCreateOrder(type)
            }
        }



    }

    private fun toCreateOrder(type: Int) {
        // Falls back to vipPriceBean when no product was stored.
        val product = pendingPayProduct ?: vipPriceBean
        if (product == null) {
            toastShort("请选择套餐")
            return
        }
        // Closes any retention dialog before the payment starts.
        vipPayCancelDialog?.dismiss()
        // Checked again here because the agreement dialog can call this later; a user who is
        // logged out by then is sent into startOneKeyLogin instead.
        if (UserInfoCache.isLogin()) {
            // Cleared only when an order is really attempted, so a completed auto-pay doesn't
            // rerun on later login callbacks.
            autoPayFromPopup = false
            insertCodePay(type, product)
            createOrder(product)
        } else {
            startOneKeyLogin()
        }
    }

    /**
     * Builds one payload per type and sends it to both insertCodeClickEvent and AbilityTracker.
     * Types 0–2 map to order_create with a pay_position, 3 and 4 map to retention-dialog views, 5
     * and 6 map to pay_result, and 7 maps to a price click. Example: insertCodePay(6) sends
     * pay_result with is_success "0" and the name for a failed payment.
     */
    private fun insertCodePay(type: Int, product: VipPriceBean? = pendingPayProduct ?: vipPriceBean) {
        try {
            val jsObject = JSONObject()
            jsObject.put("source_feature", sourceFeature)
            jsObject.put("is_h5_open_failure", isH5OpenFailure)
            jsObject.put("is_h5_open_close", isH5OpenClose)
            jsObject.put(
                "payWay",
                if (product?.productType == 3 || payway == "wechat") "微信" else "支付宝"
            )
            // A null product, id or price throws here, and the catch then skips this event for
            // both sinks.
            jsObject.put("productId", product!!.id!!)
            jsObject.put("payMoney", product.price!!)
            jsObject.put("productType", product.productType)
            // Types 3, 4 and 7 add neither pay_position nor is_success.
            when (type) {
                0 -> jsObject.put("pay_position", "开通按钮")
                1 -> jsObject.put("pay_position", "退出挽留弹窗")
                2 -> jsObject.put("pay_position", "取消支付弹窗")
                5 -> jsObject.put("is_success", "1")
                6 -> jsObject.put("is_success", "0")
            }
            val pointCode = when (type) {
                3 -> "view_order_sanfang_exit_retention"
                4 -> "view_order_sanfang_retention"
                5, 6 -> "pay_result"
                7 -> "click_pay_price"
                else -> "order_create"
            }
            val pointName = when (type) {
                1 -> "三方支付-页面退出挽留点击"
                2 -> "三方支付-支付调起后退出挽留点击"
                3 -> "三方支付-页面退出挽留弹窗访问"
                4 -> "三方支付-支付调起后退出挽留弹窗访问"
                5 -> "三方支付开通成功"
                6 -> "三方支付开通失败"
                7 -> "三方支付套餐点击"
                else -> "点击三方支付-立即开通按钮"
            }
            insertCodeClickEvent(this, pointCode, jsObject.toString(), pointName, "", "")

            val pointTrack = when (type) {
                3 -> "view_order_sanfang_exit_retention"
                4 -> "view_order_sanfang_retention"
                5, 6 -> "pay_result"
                7 -> "click_pay_price"
                else -> "order_create"
            }
            AbilityTracker.trackSanfangPay(
                this,
                pointTrack,
                sourceFeature,
                payway = payway,
                goodsId = product.id,
                payAmount = product.price,
                productType = product.productType,
                payPosition = when (type) {
                    0 -> "开通按钮"
                    1 -> "退出挽留弹窗"
                    2 -> "取消支付弹窗"
                    else -> null
                },
                isPaySuccess = when (type) {
                    5 -> true
                    6 -> false
                    else -> null
                },
                isH5OpenFailure = isH5OpenFailure,
                isH5OpenClose = isH5OpenClose,
            )
        } catch (e: Exception) {

        }
    }

    /**
     * 创建订单
     */
    private fun createOrder(product: VipPriceBean) {
        val productId = product.id
        val payAmount = product.price
        // A blank id or price stops the flow before any request is made or any dialog is shown.
        if (productId.isNullOrBlank() || payAmount.isNullOrBlank()) {
            toastShort("订单创建失败，请重试")
            return
        }
        // productType 3 goes to the WeChat daikou request, and every other product creates a
        // normal order.
        if (product.productType == 3) {
            createWxDaikouOrder(product)
            return
        }
        showLoadingDialog()
        lifecycleScope.launch {
            try {
                val res = withContext(Dispatchers.IO) {
                    createOrderRequest(productId, payAmount, this@UserVipActivity);
                }
                if (res.success) {
                    this@UserVipActivity.orderNo = res.result.orderNo
                    val alipayOrderInfo = res.result.alipayOrderInfo
                    // A non-empty Alipay order string takes priority, and WeChat info is used only
                    // when it is missing; with neither, the user gets the parameter toast. The
                    // Alipay result later reaches mHandler, and the WeChat result arrives as an
                    // EventBus event.
                    if (!alipayOrderInfo.isNullOrEmpty()) {
                        val alipay = Alipay(this@UserVipActivity, alipayOrderInfo, mHandler)
                        alipay.pay()
                    } else {
                        val wxPayInfo = res.result.wxPayInfo
                        wxPayInfo?.let {
                            val wxPay = WxPay(this@UserVipActivity, wxPayInfo)
                            wxPay.pay()
                        } ?: run {
                            toastShort("支付参数异常，请重试")
                        }
                    }
                } else {
                    toastShort("订单创建失败，请重试")
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                toastShort("订单创建失败，请重试")
            } finally {
                dismissLoadingDialog()
            }
        }
    }

    /**
     * 代扣-微信专属下单
     */
    private fun createWxDaikouOrder(product: VipPriceBean) {
        // Repeats createOrder's blank check because this method only receives the product. The
        // request's return value isn't read here.
        val productId = product.id
        val payAmount = product.price
        if (productId.isNullOrBlank() || payAmount.isNullOrBlank()) {
            toastShort("订单创建失败，请重试")
            return
        }
        showLoadingDialog()
        lifecycleScope.launch {
            createWxDaikouOrderRequest(productId, payAmount, this@UserVipActivity)
        }
    }

    /**
     * Handles only messages whose what is Constant.ALIPAY_FLAG; any other code falls through the
     * when untouched.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                Constant.ALIPAY_FLAG -> {
                    // msg.obj is cast to a string map and wrapped in PayResult so resultStatus can
                    // be read.
                    val payResult = PayResult(msg.obj as Map<String?, String?>)
                    // 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                    L.e("支付结果：" + payResult)
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        insertCodePay(5)
                        showPaySuccessDialog()
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        insertCodePay(6)
                        handelCancelPay()
                    } else {
                        insertCodePay(6)
                        toast("支付失败")
                        handelCancelPay()
                    }
                }
            }
        }
    }

    /**
     * Delivered on the main thread, so dialogs and activities can be started directly. Only a
     * plain WeChat success opens H5HongBaoActivity with orderNo, and a daikou success shows its
     * own dialog instead. Cancel and fail take the same path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventBusNotifyEvent) {
        if (event.result == Constant.WX_PAY_SUCCESS) {
            insertCodePay(5)
            showPaySuccessDialog()
            jumpToH5HongBaoActivity()
        } else if (event.result == Constant.WX_PAY_CANCEL) {
            insertCodePay(6)
            handelCancelPay()
        } else if (event.result == Constant.WX_PAY_FAIL) {
            insertCodePay(6)
            handelCancelPay()
        } else if (event.result == Constant.WX_PAY_DAIKOU_SUCCESS) {
            insertCodePay(5)
            showDaikouSuccessDialog()
        }
    }

    private fun jumpToH5HongBaoActivity() {
        startActivity(Intent(this, H5HongBaoActivity::class.java).putExtra("orderNo", orderNo))
    }

    /**
     * Confirming either success dialog finishes the page, which sends the pay_wall_finish report.
     */
    private fun showDaikouSuccessDialog() {
        val vipPaySuccessDialog = DaikouSuccessDialog(this)
        vipPaySuccessDialog.show()
        vipPaySuccessDialog.binding.confirmTv.setOnClickListener {
            vipPaySuccessDialog.dismiss()
            finishActivity()
        }
    }

    private fun showPaySuccessDialog() {
        val vipPaySuccessDialog = VipPaySuccessDialog(this)
        vipPaySuccessDialog.show()
        vipPaySuccessDialog.binding.confirmTv.setOnClickListener {
            vipPaySuccessDialog.dismiss()
            finishActivity()
        }
    }

    /**
     * Queries with argument 2. Until the query returns, popupConfig stays null and
     * tryShowPopupConfig returns false.
     */
    private fun fetchPopupConfig() {
        lifecycleScope.launch {
            popupConfig = PopupConfigHelper.query(2)
        }
    }

    /**
     * The popup config gets the first chance. The retention dialog appears only if the popup
     * declines and a product is selected, and it is always shown as type 2.
     */
    private fun handelCancelPay() {
        if (tryShowPopupConfig()) return
        if (vipPriceBean != null) {
            showPayCancelDialog(2)
        }
    }

    /**
     * Returns true when a popup is shown or already showing, which stops the fallback dialog. It
     * returns false for no config, an invalid id, a finishing page, or a trigger that doesn't
     * match isH5OpenNo. It tracks type 4 before showing, and a null from PopupConfigHelper.show
     * counts as not shown.
     */
    private fun tryShowPopupConfig(): Boolean {
        val config = popupConfig ?: return false
        if (!config.hasValidId() || isFinishing || isDestroyed) return false
        if (!PopupConfigHelper.isTriggerMatched(config, isH5OpenNo)) return false
        if (vipPopWindowDialog?.isShowing == true) return true

        insertCodePay(4)
        vipPopWindowDialog = PopupConfigHelper.show(this, config) { product ->
            payFromPopupConfig(product)
        }
        return vipPopWindowDialog != null
    }

    /**
     * Pays for the popup's own product rather than vipPriceBean, and confirmCreateOrder stores it
     * as pendingPayProduct.
     */
    private fun payFromPopupConfig(product: VipPriceBean) {
        confirmCreateOrder(2, product)
    }

    //type 1退出挽留弹窗 2取消支付弹窗
    private fun showPayCancelDialog(type: Int) {
        // Only one retention dialog exists at a time, so a repeat cancel while it is showing does
        // nothing.
        if (vipPayCancelDialog?.isShowing == true) return
        insertCodePay(4)
        // handelCancelPay has already checked that vipPriceBean is non-null. Confirming pays for
        // vipPriceBean with the given type.
        vipPayCancelDialog = VipPayBackDialog(this, vipPriceBean!!)
        vipPayCancelDialog?.show()
        vipPayCancelDialog?.binding?.confirmTv?.setOnSingleClickListener {
            confirmCreateOrder(type)
        }
    }

    private fun finishActivity() {
        finish()
    }


    override fun onResume() {
        super.onResume()
        // Paired with onPause, so the video and both marquees run only while the page is in the
        // foreground.
        vipTopPlayer?.play()
        startPurchaseNoticeMarquees()
    }

    override fun onPause() {
        super.onPause()
        vipTopPlayer?.pause()
        stopPurchaseNoticeMarquees()
    }

    override fun onStop() {
        super.onStop()
        // Sends the exit event as soon as a finishing page stops. The guard in
        // reportPageFinishCode keeps onDestroy from sending it a second time.
        if (isFinishing) {
            reportPageFinishCode()
        }
    }

    override fun onDestroy() {
        // Dialogs are dismissed and cleared before teardown so none keeps a window for a destroyed
        // activity. The EventBus unregister pairs with the register in onCreate.
        stopPurchaseNoticeMarquees()
        releaseTopVideo()
        vipPopWindowDialog?.dismiss()
        vipPopWindowDialog = null
        vipPayCancelDialog?.dismiss()
        vipPayCancelDialog = null
        reportPageFinishCode()
        EventBus.getDefault().unregister(this)
        super.onDestroy()

    }

    /**
     * Sends the same fields as the page-visit event with a fresh timestamp. It passes the class
     * name to insertCodeClickEventGuaranteed rather than the activity itself.
     */
    private fun reportPageFinishCode() {
        if (hasReportedPageFinish) return
        hasReportedPageFinish = true
        val json = JSONObject()
        json.put("source_feature", sourceFeature)
        json.put("is_h5_open_failure", isH5OpenFailure)
        json.put("is_h5_open_close", isH5OpenClose)
        val currentTimeMillis = System.currentTimeMillis()
        json.put("event_time", currentTimeMillis)
        insertCodeClickEventGuaranteed(
            "UserVipActivity",
            UserVipActivity::class.java.name,
            "pay_wall_finish",
            json.toString(),
            "退出三方支付页面",
        )
        AbilityTracker.trackSanfangPay(
            this,
            "pay_wall_finish",
            sourceFeature,
            isH5OpenFailure = isH5OpenFailure,
            isH5OpenClose = isH5OpenClose,
            eventTime = currentTimeMillis,
        )
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Routes back through backIv's listener, so the back key and the on-screen button both
        // just call finish. Returning true skips the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            binding.backIv.callOnClick()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
