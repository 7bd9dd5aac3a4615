/*
 * The SMS code login of CodeLoginActivity and CodeLoginDialogActivity: sends a code to a phone
 * (then counts 60 seconds down before another can be asked for) and logs in with phone and code.
 * A login stores the token (LoginInfoCache, Constant.token/uid) and then reads the user from
 * getUserInfo; the screen caches the user. Every outcome reaches the screen as LiveData.
 */
package com.prirovio.fundesktopcomponent.homepage.login

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.homepage.login.bean.LoginInfoCache
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfo
import com.prirovio.fundesktopcomponent.util.Constant
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CodeLoginViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * True for the span of each request; both requests reset it in finally.
     */
    val loading = MutableLiveData<Boolean>()
    val toastMsg = MutableLiveData<String?>()
    val getCodeSuccess = MutableLiveData<Boolean>()
    /**
     * Seconds remaining, posted from 60 down to 0; 0 marks the end of the wait.
     */
    val countdown = MutableLiveData<Int>()
    val loginSuccess = MutableLiveData<UserInfo?>()
    /**
     * Carries the failure code and message; the code is -1 when the request threw.
     */
    val loginFailure = MutableLiveData<LoginFailure>()

    /**
     * Kept so a new countdown can cancel one that is still running.
     */
    private var countdownJob: Job? = null

    fun getVerifyCode(phone: String) {
        viewModelScope.launch {
            loading.value = true
            try {
                val res = RetrofitClient.getInstance().apiService.getVerifyCode(ApiService.GetVerifyCodeBody(phone))
                if (res.success) {
                    toastMsg.value = "验证码已发送"
                    getCodeSuccess.value = true
                    // The countdown starts only after the server accepts the send.
                    startCountdown()
                } else {
                    // An empty server message falls back to the default text.
                    toastMsg.value = res.message.ifEmpty { "验证码发送失败" }
                    getCodeSuccess.value = false
                }
            } catch (e: Exception) {
                toastMsg.value = "网络异常，请稍后重试"
                getCodeSuccess.value = false
            } finally {
                loading.value = false
            }
        }
    }

    private fun startCountdown() {
        // Cancelling first means a second successful send restarts at 60, instead of two loops
        // posting interleaved values.
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            // Posts 61 values, 60 down to 0, with a one-second delay after each except the last,
            // so the whole run takes about 60 seconds.
            for (seconds in COUNTDOWN_SECONDS downTo 0) {
                countdown.value = seconds
                if (seconds > 0) delay(1000)
            }
        }
    }

    fun codeLogin(phone: String, code: String) {
        viewModelScope.launch {
            loading.value = true
            try {
                val api = RetrofitClient.getInstance().apiService
                val res = api.codeLogin(
                    ApiService.CodeLoginBody(channelParams = ApiService.CodeLoginChannelParams(mobile = phone, verifyCode = code))
                )
                val loginInfo = res.result
                // A success flag without a result body also counts as a failure.
                if (!res.success || loginInfo == null) {
                    fail(res.code, res.message.ifEmpty { "登录失败" })
                    return@launch
                }
                // The token is stored before getUserInfo is called; if that call then fails, the
                // token stays stored although loginFailure is posted.
                LoginInfoCache.cache(getApplication(), loginInfo)
                Constant.token = loginInfo.accessToken
                Constant.uid = loginInfo.userId
                val user = api.getUserInfo()
                if (user.success) {
                    // The posted user may be null even on success; the screen receives it as it
                    // is.
                    loginSuccess.value = user.result
                } else {
                    fail(user.code, user.message.ifEmpty { "获取用户信息失败" })
                }
            } catch (e: Exception) {
                // Any thrown exception reaches the screen as code -1, with the exception message
                // when there is one.
                fail(-1, e.message ?: "网络异常，请稍后重试")
            } finally {
                loading.value = false
            }
        }
    }

    /**
     * Every failure posts both the toast text and a LoginFailure with the same message.
     */
    private fun fail(code: Int, message: String) {
        toastMsg.value = message
        loginFailure.value = LoginFailure(code, message)
    }

    companion object {
        const val COUNTDOWN_SECONDS = 60
    }
}
