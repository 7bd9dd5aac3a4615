/*
 * The launcher. A first start asks for consent to the user agreement and privacy policy (the
 * answer is remembered). Then the device and channel values the requests carry are filled, the
 * server switches that the home screen reads come from switch/v1/config/list into Constant, a
 * guest token is obtained (unless a login is cached), and the splash ad scene is asked for. With no
 * ad (the ad stand-in never fills) the home screen opens at once; an ad shows with a countdown skip
 * button. The progress bar tracks the start-up steps.
 */
package com.prirovio.fundesktopcomponent.homepage.splash

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.ad.AdResponse
import com.prirovio.fundesktopcomponent.ad.AdScene
import com.prirovio.fundesktopcomponent.ad.SelfAdMaterial
import com.prirovio.fundesktopcomponent.ad.csj.CsjAdSdk
import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.api.DeviceFingerprint
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.databinding.ActivitySplashBinding
import com.prirovio.fundesktopcomponent.homepage.home.HomePageActivity
import com.prirovio.fundesktopcomponent.homepage.login.bean.LoginInfoCache
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.homepage.splash.bean.BaseConfigBean
import com.prirovio.fundesktopcomponent.mine.view.AdWebActivity
import com.prirovio.fundesktopcomponent.mine.view.WebActivity
import com.prirovio.fundesktopcomponent.tracking.AbilityTrackingHelper
import com.prirovio.fundesktopcomponent.util.AppVersionUtil
import com.prirovio.fundesktopcomponent.util.Constant
import com.prirovio.fundesktopcomponent.util.DeviceInfoUtils
import com.prirovio.fundesktopcomponent.util.L
import com.prirovio.fundesktopcomponent.util.SharedPreferencesHelper
import com.prirovio.fundesktopcomponent.util.setOnSingleClickListener
import com.telmelio.ability.tracking.core.AbilityTracking
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashActivity : BaseActivity() {

    companion object {
        /** Remembers the consent given on the first start. */
        const val KEY_XIEYI_AGREED = "splash_xieyi_agreed"
        /** Seconds an ad stays before the home screen opens by itself. */
        private const val AD_SECONDS = 5
        private const val USER_AGREEMENT_URL = "https://portal.example/appprotocol/appProtocol.html?id=2061635484338708482"
        private const val PRIVACY_URL = "https://portal.example/appprotocol/appProtocol.html?id=2061636542301560833"
    }

    lateinit var binding: ActivitySplashBinding
    /**
     * Kept so onDestroy can dismiss the consent dialog if the activity is destroyed while it
     * shows. Both buttons clear it.
     */
    private var xieyiDialog: Dialog? = null
    /**
     * Cancelled by goHome, so a running countdown cannot call goHome again or update the skip text
     * afterwards.
     */
    private var countdownJob: Job? = null
    /**
     * Held only to release the CSJ ad in onDestroy.
     */
    private var splashAd: TTNativeExpressAd? = null
    /**
     * Skip tap, countdown end, ad click, load error and a missing ad can all reach goHome. This
     * flag lets only the first one start HomePageActivity.
     */
    private var wentHome = false

    override fun onCreate(savedInstanceState: Bundle?) {
        sink(null)
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.progressBar.progress = 0
        // A remembered consent skips the dialog, so later launches go straight to startUp.
        if (SharedPreferencesHelper(this).getBoolean(KEY_XIEYI_AGREED)) {
            startUp()
        } else {
            showXieyiDialog()
        }
    }

    /** The consent dialog: agreeing is remembered and starts up; disagreeing leaves the app. */
    private fun showXieyiDialog() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_splash_xieyi)
        // Back and outside taps cannot close it; only the two buttons leave.
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val contentTv = dialog.findViewById<TextView>(R.id.contentTv)
        val content = SpannableString(getString(R.string.splash_xieyi_content))
        linkSpan(content, "《用户协议》", "用户协议", USER_AGREEMENT_URL)
        linkSpan(content, "《隐私政策》", "隐私政策", PRIVACY_URL)
        contentTv.text = content
        contentTv.movementMethod = LinkMovementMethod.getInstance()
        dialog.findViewById<TextView>(R.id.confirmTv).setOnSingleClickListener {
            // The consent is written before startUp, so even a start-up that ends early keeps the
            // dialog from showing again.
            SharedPreferencesHelper(this).putBoolean(KEY_XIEYI_AGREED, true)
            dialog.dismiss()
            xieyiDialog = null
            startUp()
        }
        dialog.findViewById<TextView>(R.id.cancelTv).setOnSingleClickListener {
            dialog.dismiss()
            xieyiDialog = null
            finish()
        }
        xieyiDialog = dialog
        dialog.show()
    }

    private fun linkSpan(span: SpannableString, word: String, title: String, url: String) {
        // Only the first occurrence is linked, and a missing word links nothing. "《用户协议》" is 6
        // characters, so the span covers start to start+6, brackets included.
        val start = span.indexOf(word)
        if (start < 0) return
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(Intent(this@SplashActivity, WebActivity::class.java).putExtra("title", title).putExtra("url", url))
            }
        }, start, start + word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** Runs after consent: device values, server switches, guest token, then the splash ad. */
    private fun startUp() {
        // Tracking consent is granted before ensureToken binds a guest id.
        AbilityTracking.setConsent(true)
        fillDeviceValues()
        // The steps run in order in one coroutine. Each step catches its own errors, apart from
        // cancellation, so a failed config or guest login still reaches showSplashAd. The progress
        // values 20, 60 and 100 mark the steps done.
        lifecycleScope.launch {
            binding.progressBar.progress = 20
            loadBaseConfig()
            binding.progressBar.progress = 60
            ensureToken()
            binding.progressBar.progress = 100
            showSplashAd()
        }
    }

    @SuppressLint("HardwareIds")
    private fun fillDeviceValues() {
        // getString can return null here; orEmpty stores "" instead.
        Constant.androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
        Constant.appVersion = AppVersionUtil.getAppVersionName(this)
        Constant.deviceInfo = DeviceInfoUtils.getDeviceInfo(this)
    }

    /** Puts each switch of the server's config list into the Constant field of the same name. */
    private suspend fun loadBaseConfig() {
        try {
            val result = withContext(Dispatchers.IO) {
                RetrofitClient.getInstance().apiService.getBaseConfig(
                    "qutuWallpaper", Constant.appVersion, Constant.sourceChannel, Constant.subSourceChannel
                )
            }
            // An unsuccessful answer or a null list leaves every Constant switch at its current
            // value.
            if (result.success) result.result?.forEach { applyConfig(it) }
        } catch (e: Exception) {
            // Rethrowing cancellation ends the coroutine when the activity is destroyed, instead
            // of going on to the next step.
            if (e is CancellationException) throw e
            L.e(TAG, "getBaseConfig: $e")
        }
    }

    private fun applyConfig(config: BaseConfigBean) {
        // A null value, an unknown key, or a numeric key whose value is not an integer leaves the
        // field unchanged. For example, "adSwitchStatus" with "on" gives toIntOrNull null, and
        // nothing is assigned.
        val value = config.configValue ?: return
        when (config.configKey) {
            "defaultFirstVisitPage" -> Constant.defaultFirstVisitPage = value
            "paymentTriggerTiming" -> Constant.paymentTriggerTiming = value
            "preHomeLoginType" -> value.toIntOrNull()?.let { Constant.preHomeLoginType = it }
            "adSwitchStatus" -> value.toIntOrNull()?.let { Constant.adSwitchStatus = it }
            "defaultPayType" -> value.toIntOrNull()?.let { Constant.defaultPayType = it }
            "membershipProductId" -> Constant.membershipProductId = value
            "membershipProductSignSwitch" -> value.toIntOrNull()?.let { Constant.membershipProductSignSwitch = it }
        }
    }

    /**
     * A cached login (user or guest) keeps its token; otherwise a guest login with the device
     * fingerprint, as SettingActivity does on logout, and the guest id is bound for tracking.
     */
    private suspend fun ensureToken() {
        val cached = LoginInfoCache.getCache(this)
        // A cached entry with a blank token counts as no cache and leads to a guest login.
        if (cached != null && cached.accessToken.isNotBlank()) {
            Constant.token = cached.accessToken
            Constant.uid = cached.userId
            // The guest id is bound only when no user is cached; a cached user keeps their login
            // binding.
            if (!UserInfoCache.isLogin()) AbilityTrackingHelper.bindGuest(cached.userId)
            return
        }
        try {
            val result = withContext(Dispatchers.IO) {
                val channelParams = ApiService.ChannelParams(DeviceFingerprint.generate())
                RetrofitClient.getInstance().apiService.guestLogin(ApiService.GuestLoginBody(channelParams = channelParams))
            }
            val data = result.result
            // The token is stored only when success, a user id and a token are all present.
            // Otherwise nothing is cached, Constant.token stays as it was, and the next launch
            // tries again.
            if (result.success && data.userId.isNotBlank() && data.accessToken.isNotBlank()) {
                LoginInfoCache.cache(this, data)
                Constant.token = data.accessToken
                Constant.uid = data.userId
                AbilityTrackingHelper.bindGuest(data.userId)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            L.e(TAG, "guestLogin: $e")
        }
    }

    /**
     * Asks which provider fills the splash scene. A self-owned ad shows its image; a CSJ ad goes
     * through the CSJ SDK; anything else, or no fill, opens the home screen.
     */
    private suspend fun showSplashAd() {
        // A switch value of 0 skips the ad request entirely.
        if (Constant.adSwitchStatus == 0) {
            goHome()
            return
        }
        val response = try {
            withContext(Dispatchers.IO) {
                RetrofitClient.getInstance().apiService.getAdInfo(
                    ApiService.GetAdInfoBody(
                        uid = Constant.uid,
                        adScene = AdScene.SPLASH.value,
                        adType = "splash",
                        userScope = if (UserInfoCache.isVip()) "vip" else "normal"
                    )
                )
            }.let { if (it.success) it.result else null }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            null
        }
        when {
            // A blank provider opens the home screen. "selfOwned" must match exactly, while "csj"
            // matches in any case, for example "CSJ".
            response == null || response.providerCode.isNullOrBlank() -> goHome()
            response.providerCode == "selfOwned" -> showSelfAd(response)
            response.providerCode.equals("csj", ignoreCase = true) -> showCsjAd(response)
            else -> goHome()
        }
    }

    private suspend fun showSelfAd(response: AdResponse) {
        // A failed request or a null result both count as no material.
        val material: SelfAdMaterial? = try {
            withContext(Dispatchers.IO) {
                RetrofitClient.getInstance().apiService.getSelfAdInfo(
                    ApiService.GetSelfAdInfoBody(
                        uid = Constant.uid,
                        positionId = response.placementId.orEmpty(),
                        userScopeMask = if (UserInfoCache.isVip()) 2 else 1
                    )
                ).result
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            null
        }
        if (material == null) {
            goHome()
            return
        }
        // The ad area replaces the progress area only once there is something to show.
        binding.adLayout.isVisible = true
        binding.progressLayout.isVisible = false
        Glide.with(this).load(material.materialUrl).into(binding.adImageView)
        insertCodeShowAd(AdScene.SPLASH.value, response, material)
        binding.adImageView.setOnSingleClickListener {
            val intent = Intent(this, AdWebActivity::class.java)
                .putExtra("adUrl", material.jumpSource)
                .putExtra("adId", material.adId)
                .putExtra("positionId", response.placementId)
                .putExtra("materialId", material.materialId)
            // The home screen is started first so the ad page opens above it, and leaving the ad
            // page lands on home. goHome also stops the countdown.
            goHome()
            startActivity(intent)
        }
        startSkipCountdown()
    }

    private fun showCsjAd(response: AdResponse) {
        // Initialized here, just before the ad manager is asked for an ad.
        CsjAdSdk.init(this)
        val slot = AdSlot.Builder()
            .setCodeId(response.placementId.orEmpty())
            .setAdCount(1)
            .setExpressViewAcceptedSize(resources.displayMetrics.widthPixels / resources.displayMetrics.density, 0f)
            .build()
        TTAdSdk.getAdManager().createAdNative(this).loadNativeExpressAd(slot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String) {
                L.e(TAG, "splash ad: $code $message")
                goHome()
            }

            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                val ad = ads.firstOrNull()
                val adView = ad?.expressAdView
                // No view, or a screen already closing (for example after a tap elsewhere), means
                // the ad is not attached.
                if (adView == null || isFinishing) {
                    goHome()
                    return
                }
                splashAd = ad
                binding.adLayout.isVisible = true
                binding.progressLayout.isVisible = false
                // Inserted at index 0, so it is drawn below any views already inside adLayout.
                binding.adLayout.addView(adView, 0)
                insertCodeShowAd(AdScene.SPLASH.value, response, null)
                startSkipCountdown()
            }
        })
    }

    /** The skip button counts down; tapping it, or the end of the count, opens the home screen. */
    private fun startSkipCountdown() {
        binding.skipBtnTv.isVisible = true
        binding.skipBtnTv.setOnSingleClickListener { goHome() }
        // With AD_SECONDS of 5, the button shows 5, 4, 3, 2 and 1 for one second each, then goHome
        // runs. The job lives in lifecycleScope, so destroying the activity stops it.
        countdownJob = lifecycleScope.launch {
            for (left in AD_SECONDS downTo 1) {
                binding.skipBtnTv.text = getString(R.string.splash_skip, left)
                delay(1000)
            }
            goHome()
        }
    }

    private fun goHome() {
        // Also returns when the activity is already finishing, for example after the consent
        // dialog's cancel.
        if (wentHome || isFinishing) return
        wentHome = true
        countdownJob?.cancel()
        startActivity(Intent(this, HomePageActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        // Dismissed here so a dialog still showing does not outlive its activity window.
        xieyiDialog?.dismiss()
        // Releases the CSJ ad view, if one was shown, together with the screen.
        splashAd?.destroy()
        super.onDestroy()
    }
}
