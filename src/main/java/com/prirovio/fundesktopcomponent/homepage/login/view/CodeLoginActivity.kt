/*
 * Drives an SMS code login screen: the phone and code fields gate two buttons, the get-code button
 * asks CodeLoginViewModel to send a code, and the login button submits phone and code once the
 * agreement checkbox is ticked or the agreement dialog is confirmed. View model LiveData streams
 * feed back loading state, toasts, a countdown that locks the get-code button, and the login
 * result. A successful login caches the user, binds tracking, and then either opens the home page
 * or returns result 1100. Page views and results are logged through both insertCodeClickEvent and
 * AbilityTracker, tagged with the entryPoint extra.
 */
package com.prirovio.fundesktopcomponent.homepage.login.view

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.activity.viewModels
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.databinding.ActivityVerifyCodeBinding
import com.prirovio.fundesktopcomponent.homepage.home.HomePageActivity
import com.prirovio.fundesktopcomponent.homepage.login.CodeLoginViewModel
import com.prirovio.fundesktopcomponent.homepage.login.LoginFailure
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfo
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.mine.view.WebActivity
import com.prirovio.fundesktopcomponent.tracking.AbilityTracker
import com.prirovio.fundesktopcomponent.tracking.AbilityTrackingHelper
import com.prirovio.fundesktopcomponent.util.SpannableStringUtil
import com.prirovio.fundesktopcomponent.util.setOnSingleClickListener
import com.prirovio.fundesktopcomponent.widget.LoginXieyiDialog
import org.json.JSONObject

/**
 * 验证码登录页面
 */
class CodeLoginActivity : BaseActivity() {

    /**
     * Inflated in onCreate before any init method runs, because every listener and observer below
     * reads views through it.
     */
    private lateinit var binding: ActivityVerifyCodeBinding
    private val viewModel: CodeLoginViewModel by viewModels()
    /**
     * True while the view model reports a countdown above zero; it stops phone edits from
     * re-enabling the get-code button mid-countdown.
     */
    private var isCountingDown = false
    /**
     * Read from the launching intent's "entryPoint" extra; it is null when the extra is absent,
     * and it is sent with every tracking event and chooses where onLoginSuccess navigates.
     */
    private var entryPoint :String? = ""

    /**
     * 用户协议
     */
    private val clickUserAgreement: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            /*跳转到原生webactivity*/
            startActivity(Intent(this@CodeLoginActivity, WebActivity::class.java).apply {
                putExtra("title", "用户协议")
                putExtra("url", "https://portal.example/appprotocol/appProtocol.html?id=2061635484338708482")
            })
        }

        // The empty body leaves the paint unchanged, so ClickableSpan's default link color and
        // underline are not applied to the span.
        override fun updateDrawState(ds: TextPaint) {

        }
    }

    /**
     * 隐私政策
     */
    private val clickPrivacyPolicy: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            /*跳转到原生webactivity*/
            startActivity(Intent(this@CodeLoginActivity, WebActivity::class.java).apply {
                putExtra("title", "隐私政策")
                putExtra("url", "https://portal.example/appprotocol/appProtocol.html?id=2061636542301560833")
            })
        }

        override fun updateDrawState(ds: TextPaint) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sink(null)
        binding = ActivityVerifyCodeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // These three calls all touch binding, so they must stay after setContentView.
        initClickListeners()
        initXieyiText()
        observeViewModel()

        entryPoint = intent.getStringExtra("entryPoint")
        val obj = JSONObject().apply {
            put("method ", "验证码登录")
            put("entry_point ", entryPoint)
        }

        insertCodeClickEvent(
            this@CodeLoginActivity,  "auth_page_view", obj.toString(), "", "", ""
        )
        AbilityTracker.trackAuthPageView(this, "sms_code", entryPoint)
    }

    private fun initClickListeners() {
        binding.ivBack.setOnClickListener { finish() }

        binding.edtPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // The login button state is refreshed on every edit, but the get-code button is only
            // re-evaluated outside a countdown, so the countdown text and disabled state are not
            // overwritten.
            override fun afterTextChanged(s: Editable?) {
                updateLoginBtnState()
                // 非倒计时状态，手机号是否合法
                if (!isCountingDown) {
                    val phoneValid = isPhone(binding.edtPhone.text.toString())
                    updateGetCodeBtnState(phoneValid)
                }
            }
        })

        binding.edtVerifyCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateLoginBtnState()
            }
        })

        binding.tvGetVerifyCode.setOnSingleClickListener {
            val phone = binding.edtPhone.text.toString()

            if (phone.isEmpty()) {
                toast("请输入手机号")
                return@setOnSingleClickListener
            }

            if (!isPhone(phone)) {
                toast("请输入正确的手机号")
                return@setOnSingleClickListener
            }

            // The button is disabled right away so repeated taps cannot send several requests; it
            // comes back through resetGetCodeBtn on failure or when the countdown reaches 0.
            viewModel.getVerifyCode(phone)
            // 防抖
            binding.tvGetVerifyCode.isEnabled = false
        }

        binding.tvVerifyCodeLogin.setOnSingleClickListener {
            val phone = binding.edtPhone.text.toString()
            val verifyCode = binding.edtVerifyCode.text.toString()

            // Validation runs before the agreement check, so the dialog only appears for inputs
            // that already passed.
            if (!validateInputs(phone, verifyCode)) return@setOnSingleClickListener

            if (binding.ivAgree.isSelected) {
                doLogin(phone, verifyCode)
            } else {
                showXieyiDialog(phone, verifyCode)
            }
        }

        binding.ivAgree.setOnClickListener {
            binding.ivAgree.isSelected = !binding.ivAgree.isSelected
        }
    }

    // 观察ViewModel数据变化
    private fun observeViewModel() {
        // Each observer reacts to one view model stream, and the login observers also emit the
        // auth_result tracking events.
        viewModel.loading.observe(this) { isLoading ->
            if (isLoading) {
                showLoadingDialog()
            } else {
                dismissLoadingDialog()
            }
        }

        viewModel.toastMsg.observe(this) { msg ->
            if (!msg.isNullOrEmpty()) toastShort(msg)
        }

        // Only a failed send resets the button; on success the button stays disabled until
        // countdown values arrive.
        viewModel.getCodeSuccess.observe(this) { success ->
            if (!success) {
                resetGetCodeBtn()
            }
        }

        viewModel.countdown.observe(this) { seconds ->
            isCountingDown = seconds > 0

            // At 0 the button resets to "重新发送"; any other value shows the remaining seconds and
            // keeps the button gray and disabled.
            if (seconds == 0) {
                resetGetCodeBtn()
            } else {
                binding.tvGetVerifyCode.text = "${seconds}秒后重新发送"
                binding.tvGetVerifyCode.setBackgroundResource(R.drawable.shape_bg_gray_get_code)
                binding.tvGetVerifyCode.setTextColor(Color.parseColor("#CCCCCC"))
                binding.tvGetVerifyCode.isEnabled = false

                // Focus moves to the code field only when the emitted value is exactly 59, so it
                // fires once per countdown that passes through 59.
                if (59 == seconds) {
                    binding.edtVerifyCode.requestFocus()
                }
            }
        }

        viewModel.loginSuccess.observe(this) { userInfo ->
            val obj = JSONObject().apply {
                put("method ", "验证码登录")
                put("entry_point ", entryPoint)
                put("is_success ", "1")
            }
            insertCodeClickEvent(
                this@CodeLoginActivity, "auth_result", obj.toString(), "", "", ""
            )
            // The non-null assertion throws if the stream emits null.
            onLoginSuccess(userInfo!!)
            AbilityTracker.trackAuthResult(this, "sms_code", entryPoint, true)
        }

        // A failure only records tracking here; any message shown to the user has to come through
        // toastMsg.
        viewModel.loginFailure.observe(this) { failure ->
            val obj = JSONObject().apply {
                put("method ", "验证码登录")
                put("entry_point ", entryPoint)
                put("is_success ", "0")
                put("error_code ", failure.errorCode)
                put("error_message ", failure.errorMessage)
            }
            insertCodeClickEvent(
                this@CodeLoginActivity, "auth_result", obj.toString(), "", "", ""
            )
            AbilityTracker.trackAuthResult(
                this, "sms_code", entryPoint, false, failure.errorCode, failure.errorMessage
            )
        }
    }

    private fun doLogin(phone: String, code: String) {
        viewModel.codeLogin(phone, code)
    }

    private fun onLoginSuccess(userInfo: UserInfo) {
        UserInfoCache.cache(this, userInfo)
        AbilityTrackingHelper.bindLogin(userInfo.id)
        toastShort("登录成功")
        // Closes any one-key login auth screen still open, so only this screen's flow stays in
        // front.
        OneKeyLoginManager.getInstance().finishAuthActivity()
        // An exact match on this entry point string starts the home page; every other value,
        // including null, returns result 1100 to the caller.
        if(entryPoint == "启动页前置登录"){
            startActivity(Intent(this,HomePageActivity::class.java))
            finish()
        }else{
            setResult(1100,Intent())
            finish()
        }
    }

    private fun showXieyiDialog(phone: String, verifyCode: String) {
        val dialog = LoginXieyiDialog(this)
        dialog.show()
        // Confirming the dialog counts as agreement for this single attempt only; ivAgree is not
        // set to selected.
        dialog.binding.confirmTv.setOnSingleClickListener {
            dialog.dismiss()
            doLogin(phone, verifyCode)
        }
    }

    // 更新登录按钮状态
    private fun updateLoginBtnState() {
        // This check uses length only, so "12345678901" enables the button; the stricter regex
        // check runs later in validateInputs.
        val phoneValid = binding.edtPhone.text.length == 11
        val codeValid = binding.edtVerifyCode.text.isNotEmpty()
        val valid = phoneValid && codeValid
        binding.tvVerifyCodeLogin.isSelected = valid
        binding.tvVerifyCodeLogin.isEnabled = valid
    }

    // 更新获取验证码按钮状态（仅非倒计时状态使用）
    private fun updateGetCodeBtnState(isValid: Boolean) {
        // Used only outside a countdown, so during a countdown the gray state set by the countdown
        // observer stays in place.
        if (isValid) {
            binding.tvGetVerifyCode.setBackgroundResource(R.drawable.shape_bg_main)
            binding.tvGetVerifyCode.setTextColor(Color.parseColor("#FFFFFF"))
            binding.tvGetVerifyCode.isEnabled = true
        } else {
            binding.tvGetVerifyCode.setBackgroundResource(R.drawable.shape_bg_gray_get_code)
            binding.tvGetVerifyCode.setTextColor(Color.parseColor("#cccccc"))
            binding.tvGetVerifyCode.isEnabled = false
        }
    }

    // 重置获取验证码按钮为可点击状态
    private fun resetGetCodeBtn() {
        // Clears the flag as well, so phone edits manage the button again.
        isCountingDown = false
        binding.tvGetVerifyCode.text = "重新发送"
        binding.tvGetVerifyCode.setTextColor(Color.parseColor("#FFFFFF"))
        binding.tvGetVerifyCode.setBackgroundResource(R.drawable.shape_bg_main)
        binding.tvGetVerifyCode.isEnabled = true
    }

    /**
     * Checks run in this order and stop at the first failure: empty phone, empty code, code length
     * not 6, then phone pattern, so an empty phone with a bad code only reports the phone.
     */
    private fun validateInputs(phone: String, code: String): Boolean {
        if (phone.isEmpty()) {
            toastShort("请输入手机号")
            return false
        }
        if (code.isEmpty()) {
            toastShort("请输入验证码")
            return false
        }
        if (code.length != 6) {
            toastShort("请输入6位验证码")
            return false
        }
        if (!isPhone(phone)) {
            toastShort("请输入正确的手机号")
            return false
        }
        return true
    }

    private fun isPhone(phone: String): Boolean {
        // The pattern needs exactly 11 digits, starting with 1 and then a digit from 3 to 9:
        // "13812345678" matches, while "12812345678" fails on the second digit.
        return phone.matches(Regex("^1[3456789]\\d{9}$"))
    }

    /**
     * The resource text must contain "《" and "、"; if either is missing, indexOf returns -1 and
     * setSpan is called with an invalid range.
     */
    private fun initXieyiText() {
        val xieyiSpannable = SpannableString(getString(R.string.login_xieyi_text))
        val indexUserStart = xieyiSpannable.indexOf("《")
        // The first clickable range runs from the first "《" up to, but not including, "、".
        val indexUserEnd = xieyiSpannable.indexOf("、")
        // The second range runs from the last "《" to the end of the text; if the text had only one
        // "《", both ranges would start at the same place.
        val indexPrivacyStart = xieyiSpannable.lastIndexOf("《")
        val indexPrivacyEnd = xieyiSpannable.length

        /*设置下划线和颜色*/
        SpannableStringUtil.spanStrDecorators(xieyiSpannable, indexUserStart, indexUserEnd)
        SpannableStringUtil.spanStrDecorators(xieyiSpannable, indexPrivacyStart, indexPrivacyEnd)
        /*设置点击事件*/
        xieyiSpannable.setSpan(clickUserAgreement, indexUserStart, indexUserEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        xieyiSpannable.setSpan(clickPrivacyPolicy, indexPrivacyStart, indexPrivacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpans.
        binding.tvUserLoginMessage.movementMethod = LinkMovementMethod.getInstance()
        binding.tvUserLoginMessage.text = xieyiSpannable
    }
}
