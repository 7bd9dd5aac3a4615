/*
 * The logged-in mobile is read once and used for both requests. Each request goes to runRequest
 * together with a follow-up block: a toast after sending the code, logoutToGuest after deletion.
 */
package com.prirovio.fundesktopcomponent.mine.view

import android.os.Bundle
import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.databinding.ActivityAccountManageBinding
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.util.setOnSingleClickListener

/**
 * 账号管理页（设置页「账号管理」进入）：向当前登录的手机号发送注销验证码，凭手机号和验证码注销账号。
 * 注销成功后与设置页退出登录一样以游客身份重新登录（logoutToGuest），并关闭本页。
 */
class AccountManageActivity : BaseActivity() {

    private lateinit var binding: ActivityAccountManageBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customColorMode(this, "#F3F5F7", true)
        binding = ActivityAccountManageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.backIv.setOnClickListener { finish() }

        // With no cached user this is empty, and the empty number is shown and sent as is.
        val mobile = UserInfoCache.getCache(this)?.mobile.orEmpty()
        binding.mobileTv.text = "当前登录手机号：$mobile"
        binding.getCodeTv.setOnSingleClickListener {
            runRequest({ getVerifyCodeForDeleteAccount(ApiService.GetVerifyCodeBody(mobile)) }) { toast("验证码已发送") }
        }
        binding.deleteTv.setOnSingleClickListener {
            val code = binding.codeEt.text.toString()
            // 与验证码登录页一样提示
            if (code.isEmpty()) {
                toastShort("请输入验证码")
                return@setOnSingleClickListener
            }
            // deleteUser gets the mobile read at start and the code typed now.
            runRequest({ deleteUser(ApiService.DeleteUserBody(ApiService.DeleteUserChannelParams(mobile, code))) }) {
                logoutToGuest()
            }
        }
    }
}
