/*
 * The SMS code login as a dialog over the calling screen (layout activity_verify_code_dialog,
 * theme VerifyCodeLoginTheme): what the screens that need a login open when one-key login is not
 * available. Same rules as CodeLoginActivity: a phone matching ^1[3-9]\d{9}$ enables "get code",
 * the server sends a code (60 s countdown), a 6-digit code logs in once the agreement is ticked or
 * confirmed in LoginXieyiDialog. A login caches the user, binds tracking and returns result 1100
 * with the "entryPoint" extra; a refused code or number only shows the server's message.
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
import com.prirovio.fundesktopcomponent.databinding.ActivityVerifyCodeDialogBinding
import com.prirovio.fundesktopcomponent.homepage.login.CodeLoginViewModel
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
 * 验证码登录弹窗
 */
class CodeLoginDialogActivity : BaseActivity() {

    /**
     * Inflated in onCreate before any listener or observer touches a view.
     */
    private lateinit var binding: ActivityVerifyCodeDialogBinding
    private val viewModel: CodeLoginViewModel by viewModels()
    /**
     * True while the countdown shows seconds above zero. While it is set, phone edits leave the
     * "get code" button disabled and keep its countdown text.
     */
    private var isCountingDown = false
    /**
     * Read from the intent in onCreate and may be null. It is sent with every tracking event and
     * handed back in the success result.
     */
    private var entryPoint: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVerifyCodeDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        entryPoint = intent.getStringExtra("entryPoint")

        initClickListeners()
        initXieyiText()
        observeViewModel()

        val obj = JSONObject().apply {
            put("method ", "验证码登录")
            put("entry_point ", entryPoint)
        }
        // Recorded once for each creation of this screen, before the user acts.
        insertCodeClickEvent(this, "auth_page_view", obj.toString(), "", "", "")
        AbilityTracker.trackAuthPageView(this, "sms_code", entryPoint)
    }

    private fun initClickListeners() {
        binding.ivBack.setOnClickListener { finish() }
        // Each phone edit re-checks the login button. The "get code" button is restyled only
        // outside a countdown, so it lights up as soon as the text matches isPhone.
        binding.edtPhone.addTextChangedListener(afterChanged {
            updateLoginBtnState()
            if (!isCountingDown) updateGetCodeBtnState(isPhone(binding.edtPhone.text.toString()))
        })
        binding.edtVerifyCode.addTextChangedListener(afterChanged { updateLoginBtnState() })

        // Empty input and a malformed number are told apart before any request. The button is
        // disabled at once, so a second tap cannot send again before the countdown arrives.
        // getCodeSuccess false or a countdown of 0 turns it back on.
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
            viewModel.getVerifyCode(phone)
            binding.tvGetVerifyCode.isEnabled = false
        }

        // validateInputs runs first. A ticked agreement logs in directly. Otherwise the login runs
        // from LoginXieyiDialog's confirm button, which does not tick ivAgree, so the next attempt
        // shows the dialog again.
        binding.tvVerifyCodeLogin.setOnSingleClickListener {
            val phone = binding.edtPhone.text.toString()
            val verifyCode = binding.edtVerifyCode.text.toString()
            if (!validateInputs(phone, verifyCode)) return@setOnSingleClickListener
            if (binding.ivAgree.isSelected) {
                viewModel.codeLogin(phone, verifyCode)
            } else {
                val dialog = LoginXieyiDialog(this)
                dialog.show()
                dialog.binding.confirmTv.setOnSingleClickListener {
                    dialog.dismiss()
                    viewModel.codeLogin(phone, verifyCode)
                }
            }
        }

        // The agreement is held only as the view's selected state, which the login button reads.
        binding.ivAgree.setOnClickListener { binding.ivAgree.isSelected = !binding.ivAgree.isSelected }
    }

    private fun observeViewModel() {
        viewModel.loading.observe(this) { if (it) showLoadingDialog() else dismissLoadingDialog() }
        viewModel.toastMsg.observe(this) { msg -> if (!msg.isNullOrEmpty()) toastShort(msg) }
        // A refused request turns the button back on so the user can ask for a code again.
        viewModel.getCodeSuccess.observe(this) { success -> if (!success) resetGetCodeBtn() }
        // Each tick above 0 shows "N秒后重新发送" on a gray, disabled button. The tick at 0 hands
        // control back through resetGetCodeBtn.
        viewModel.countdown.observe(this) { seconds ->
            isCountingDown = seconds > 0
            if (seconds == 0) {
                resetGetCodeBtn()
            } else {
                binding.tvGetVerifyCode.text = "${seconds}秒后重新发送"
                binding.tvGetVerifyCode.setBackgroundResource(R.drawable.shape_bg_gray_get_code)
                binding.tvGetVerifyCode.setTextColor(Color.parseColor("#CCCCCC"))
                binding.tvGetVerifyCode.isEnabled = false
                // Focus moves to the code field only once, on the tick one below COUNTDOWN_SECONDS
                // (59 for a 60 s countdown), not on every tick.
                if (seconds == CodeLoginViewModel.COUNTDOWN_SECONDS - 1) binding.edtVerifyCode.requestFocus()
            }
        }
        // The success is tracked before the null check, so a null user is counted as a success but
        // leaves this screen open.
        viewModel.loginSuccess.observe(this) { userInfo ->
            val obj = JSONObject().apply {
                put("method ", "验证码登录")
                put("entry_point ", entryPoint)
                put("is_success ", "1")
            }
            insertCodeClickEvent(this, "auth_result", obj.toString(), "", "", "")
            AbilityTracker.trackAuthResult(this, "sms_code", entryPoint, true)
            userInfo?.let { onLoginSuccess(it) }
        }
        // Only tracking happens here. The screen stays open for another attempt.
        viewModel.loginFailure.observe(this) { failure ->
            val obj = JSONObject().apply {
                put("method ", "验证码登录")
                put("entry_point ", entryPoint)
                put("is_success ", "0")
                put("error_code ", failure.errorCode)
                put("error_message ", failure.errorMessage)
            }
            insertCodeClickEvent(this, "auth_result", obj.toString(), "", "", "")
            AbilityTracker.trackAuthResult(this, "sms_code", entryPoint, false, failure.errorCode, failure.errorMessage)
        }
    }

    private fun onLoginSuccess(userInfo: UserInfo) {
        // Caching the user can send the member-state broadcast when membership differs from the
        // cached user.
        UserInfoCache.cache(this, userInfo)
        AbilityTrackingHelper.bindLogin(userInfo.id)
        toastShort("登录成功")
        // Closes the one-key auth page if it is still open beneath this dialog, so the caller gets
        // result 1100 on its own screen.
        OneKeyLoginManager.getInstance().finishAuthActivity()
        setResult(RESULT_LOGIN_SUCCESS, Intent().putExtra("entryPoint", entryPoint))
        finish()
    }

    private fun updateLoginBtnState() {
        // This is a cheap enablement check on length 11 and a non-empty code. Format and the
        // 6-digit length are checked only on tap, in validateInputs.
        val valid = binding.edtPhone.text.length == 11 && binding.edtVerifyCode.text.isNotEmpty()
        binding.tvVerifyCodeLogin.isSelected = valid
        binding.tvVerifyCodeLogin.isEnabled = valid
    }

    /**
     * Background, text color and enabled state always change together, so a gray button is never
     * tappable.
     */
    private fun updateGetCodeBtnState(isValid: Boolean) {
        binding.tvGetVerifyCode.setBackgroundResource(if (isValid) R.drawable.shape_bg_main else R.drawable.shape_bg_gray_get_code)
        binding.tvGetVerifyCode.setTextColor(Color.parseColor(if (isValid) "#FFFFFF" else "#cccccc"))
        binding.tvGetVerifyCode.isEnabled = isValid
    }

    private fun resetGetCodeBtn() {
        // Enables the button even if the phone field has since become invalid. The tap handler
        // re-checks the number.
        isCountingDown = false
        binding.tvGetVerifyCode.text = "重新发送"
        updateGetCodeBtnState(true)
    }

    private fun validateInputs(phone: String, code: String): Boolean {
        // The first failing check decides the message. For example, phone "12345678901" with code
        // "123" shows "请输入6位验证码", not the phone-format message.
        val error = when {
            phone.isEmpty() -> "请输入手机号"
            code.isEmpty() -> "请输入验证码"
            code.length != 6 -> "请输入6位验证码"
            !isPhone(phone) -> "请输入正确的手机号"
            else -> return true
        }
        toastShort(error)
        return false
    }

    /**
     * The number must be exactly 11 digits, with 1 first and 3 to 9 second. "13812345678" passes;
     * "12812345678" fails on its second digit.
     */
    private fun isPhone(phone: String): Boolean = phone.matches(Regex("^1[3456789]\\d{9}$"))

    private fun initXieyiText() {
        val text = SpannableString(getString(R.string.login_xieyi_text))
        // The agreement link runs from the first 《 up to the 、 that follows it (excluded). The
        // privacy link runs from the last 《 to the end of the text. This only holds while the
        // string resource keeps that shape.
        val userStart = text.indexOf("《")
        val userEnd = text.indexOf("、")
        val privacyStart = text.lastIndexOf("《")
        SpannableStringUtil.spanStrDecorators(text, userStart, userEnd)
        SpannableStringUtil.spanStrDecorators(text, privacyStart, text.length)
        text.setSpan(webSpan("用户协议", USER_AGREEMENT_URL), userStart, userEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(webSpan("隐私政策", PRIVACY_POLICY_URL), privacyStart, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvUserLoginMessage.movementMethod = LinkMovementMethod.getInstance()
        binding.tvUserLoginMessage.text = text
    }

    private fun webSpan(title: String, url: String) = object : ClickableSpan() {
        override fun onClick(widget: View) {
            startActivity(Intent(this@CodeLoginDialogActivity, WebActivity::class.java).putExtra("title", title).putExtra("url", url))
        }

        // Left empty so the paint set by spanStrDecorators is not overwritten with the default
        // link color and underline.
        override fun updateDrawState(ds: TextPaint) {}
    }

    /**
     * Adapts a no-argument lambda to TextWatcher, acting only after each change.
     */
    private fun afterChanged(action: () -> Unit) = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) = action()
    }

    companion object {
        /** The result the callers wait for. */
        const val RESULT_LOGIN_SUCCESS = 1100
        private const val USER_AGREEMENT_URL = "https://portal.example/appprotocol/appProtocol.html?id=2061635484338708482"
        private const val PRIVACY_POLICY_URL = "https://portal.example/appprotocol/appProtocol.html?id=2061636542301560833"
    }
}
