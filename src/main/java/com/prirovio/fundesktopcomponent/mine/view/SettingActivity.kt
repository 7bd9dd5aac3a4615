/*
 * Shows the settings screen and shows or hides its account rows depending on whether a user is
 * logged in. onCreate draws the cached user at once. onResume fetches the user again on every
 * return, caches the result and redraws. The version check and logout both show a loading dialog,
 * run their network call on Dispatchers.IO inside lifecycleScope, and close the dialog in a
 * finally block. Logout does not leave the app signed out: it logs in again as a guest, replaces
 * the token and uid in Constant and LoginInfoCache, rebinds tracking and push to the new id, then
 * closes the screen.
 */
package com.prirovio.fundesktopcomponent.mine.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.api.DeviceFingerprint
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.databinding.ActivitySettingBinding
import com.prirovio.fundesktopcomponent.homepage.login.bean.LoginInfoCache
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfo
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.mine.bean.VersionInfo
import com.prirovio.fundesktopcomponent.push.JPushHelper
import com.prirovio.fundesktopcomponent.tracking.AbilityTrackingHelper
import com.prirovio.fundesktopcomponent.util.AppVersionUtil
import com.prirovio.fundesktopcomponent.util.Constant
import com.prirovio.fundesktopcomponent.util.UpdateVersionHelper
import com.prirovio.fundesktopcomponent.util.setOnSingleClickListener
import com.prirovio.fundesktopcomponent.widget.MyToast
import com.prirovio.fundesktopcomponent.widget.TipsDialog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingActivity : BaseActivity() {
    /**
     * Assigned in onCreate before any listener or initLoginState call reads it; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivitySettingBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customColorMode(this, "#F3F5F7", true)
        binding = ActivitySettingBinding.inflate(layoutInflater)

        setContentView(binding.root)
        binding.versionNameTv.text = AppVersionUtil.getAppVersionName(this)
        clickListener()
        // Draws from the cache first so the rows are right before any network result arrives;
        // onResume, which follows, may redraw them.
        initLoginState(UserInfoCache.getCache(this))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, such as coming back from AccountManageActivity or
        // TuiDingActivity, so changes made there are picked up. When logged out, all account rows
        // are hidden without a network call.
        if (UserInfoCache.isLogin())
            getUserInfo()
        else
            initLoginState(null)
    }

    private fun getUserInfo() {
        lifecycleScope.launch {
            try {
                val result = withContext(Dispatchers.IO) { loadUserInfo() }
                // A thrown exception or a result with success false leaves the rows as they are;
                // only a successful result is cached and drawn.
                if (result.success) {
                    val data = result.result
                    UserInfoCache.cache(this@SettingActivity, data)
                    initLoginState(data)
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * A null user hides all seven account views. A non-null user shows logout, account management
     * and the member agreement with their dividers.
     */
    private fun initLoginState(data: UserInfo?) {
        if (data != null) {
            binding.loginOutTv.visibility = View.VISIBLE
            binding.accountManageTv.visibility = View.VISIBLE
            binding.line.visibility = View.VISIBLE
            binding.memberAgreementTv.visibility = View.VISIBLE
            binding.memberAgreementLine.visibility = View.VISIBLE
            // These are reset to GONE first, so a later call whose contractSigned is not 1 (for
            // example 0) hides a renewal row that an earlier call had shown.
            binding.xufeiManageTv.visibility = View.GONE
            binding.line2.visibility = View.GONE
            if (data.contractSigned == 1) {
                binding.xufeiManageTv.visibility = View.VISIBLE
                binding.line2.visibility = View.VISIBLE
            }
        } else {
            binding.loginOutTv.visibility = View.GONE
            binding.accountManageTv.visibility = View.GONE
            binding.line.visibility = View.GONE
            binding.memberAgreementTv.visibility = View.GONE
            binding.memberAgreementLine.visibility = View.GONE
            binding.xufeiManageTv.visibility = View.GONE
            binding.line2.visibility = View.GONE
        }
    }

    private fun clickListener() {
        binding.backIv.setOnClickListener {
            finish()
        }
        binding.versionLayout.setOnClickListener {
            getVersionInfo()
        }
        binding.accountManageTv.setOnClickListener {
            startActivity(Intent(this, AccountManageActivity::class.java))
        }
        binding.xufeiManageTv.setOnClickListener {
            startActivity(Intent(this, TuiDingActivity::class.java))
        }

        // Each legal document opens inside WebActivity, while the beian link below goes to an
        // external viewer through ACTION_VIEW.
        binding.userXieyiTv.setOnClickListener {
            startToWeb("用户协议", "https://portal.example/appprotocol/appProtocol.html?id=2061635484338708482")
        }

        binding.privacyXieyiTv.setOnClickListener {
            startToWeb("隐私政策", "https://portal.example/appprotocol/appProtocol.html?id=2061636542301560833")
        }
        binding.personalInfoTv.setOnClickListener {
            startToWeb("个人信息收集清单", "https://portal.example/appprotocol/appProtocol.html?id=2061637506253283330")
        }
        binding.thirdShareListTv.setOnClickListener {
            startToWeb("第三方个人信息收集清单", "https://portal.example/appprotocol/appProtocol.html?id=2061636670605320193")
        }
        binding.memberAgreementTv.setOnClickListener {
            startToWeb("会员服务协议", "https://portal.example/appprotocol/appProtocol.html?id=2061637363936354306")
        }
        binding.beianTv.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn"))
            startActivity(intent)
        }
        // 退出登录
        binding.loginOutTv.setOnClickListener {
            showLoginOutTipsDialog()
        }
    }

    private fun startToWeb(title: String, url: String) {
        // Both values travel as String extras under the keys title and url.
        startActivity(Intent(this, WebActivity::class.java).putExtra("title", title).putExtra("url", url))
    }

    // 版本更新
    private fun getVersionInfo() {
        showLoadingDialog()
        lifecycleScope.launch {
            try {
                // The installed version code is compared with appSort from the server. For
                // example, appSort 12 against an installed 11 starts an update, while 11 or lower
                // shows the already-latest toast.
                val nativeVersionCode = AppVersionUtil.getAppVersionCode(mContext)
                val result = withContext(Dispatchers.IO) { loadVersionInfo() }
                // A result with success false shows nothing to the user; the finally block still
                // closes the loading dialog.
                if (result.success) {
                    val data = result.result
                    if (data.appSort > nativeVersionCode) {
                        updateVersion(data)
                    } else {
                        MyToast(this@SettingActivity, "当前已是最新版本").show()
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                dismissLoadingDialog()
            }

        }
    }

    private fun updateVersion(data: VersionInfo) {
        // upgradeStrategy is asserted non-null with !!, so a null throws NullPointerException
        // here, which getVersionInfo's catch prints before its finally closes the dialog.
        UpdateVersionHelper(this) {
        }.toUpdate(data.apkUrl, data.upgradeStrategy!!, data.upgradeCopywriting)
    }

    // 退出登录
    private fun showLoginOutTipsDialog() {
        val tipsDialog = TipsDialog(this, "退出登录", "退出登录后不会删除任何历史数据，确认退出登录？")
        tipsDialog.binding.confirmTv.setOnSingleClickListener {
            // The confirm dialog is closed before logoutToGuest shows its loading dialog, so the
            // two are not shown together.
            tipsDialog.dismiss()
            logoutToGuest()

        }
        tipsDialog.show()
    }
}

/**
 * Logs in again as a guest in place of the signed-in user, then closes the calling screen: settings' logout,
 * and AccountManageActivity once the account is deleted (settings, shown again, then hides the account rows).
 */
fun BaseActivity.logoutToGuest() {
    showLoadingDialog()
    lifecycleScope.launch {
        try {
            val result = withContext(Dispatchers.IO) {
                val apiService = RetrofitClient.getInstance().apiService
                // 以设备指纹作为游客登录的渠道参数
                val deviceId = DeviceFingerprint.generate()
                val channelParams = ApiService.ChannelParams(deviceId)
                apiService.guestLogin(ApiService.GuestLoginBody(channelParams = channelParams))
            }
            val data = result.result
            // Success alone is not enough: a blank userId or accessToken also falls through to
            // the toast, which shows the server message, or a default text when that message
            // is blank.
            if (result.success && data.userId.isNotBlank() && data.accessToken.isNotBlank()) {
                // 退出登录后以游客身份重新登录，旧 uid 用于推送重新绑定
                val oldUid = Constant.uid
                // Order matters: oldUid must be read before Constant.uid is overwritten two
                // lines below, or rebindUser would receive the new id as both arguments.
                LoginInfoCache.cache(this@logoutToGuest, data)
                Constant.token = data.accessToken
                Constant.uid = data.userId
                UserInfoCache.clear(this@logoutToGuest)
                // The tracking identity is reset before the guest id is bound, so the two
                // calls must keep this order.
                AbilityTrackingHelper.resetIdentityOnLogout()
                AbilityTrackingHelper.bindGuest(data.userId)
                JPushHelper.rebindUser(this@logoutToGuest, data.userId, oldUid)
                // finish and return skip the failure toast; the finally block still dismisses
                // the loading dialog as the coroutine ends.
                finish()
                return@launch
            }
            MyToast(this@logoutToGuest, result.message.ifBlank { "退出登录失败" }).show()
        } catch (e: Exception) {
            // Cancellation is rethrown, so when lifecycleScope cancels the coroutine, for
            // example because the activity is destroyed mid-request, it ends instead of
            // showing a failure toast.
            if (e is CancellationException) throw e
            MyToast(this@logoutToGuest, "退出登录失败").show()
        } finally {
            dismissLoadingDialog()
        }

    }
}
