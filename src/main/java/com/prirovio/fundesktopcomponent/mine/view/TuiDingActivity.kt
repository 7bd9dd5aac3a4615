/*
 * Loads the user's WeChat auto-renew contract through runRequest as soon as the screen opens and
 * renders it with show. The cancel button sends the held signOrderId, and on success it renders
 * the no-contract state. signInfo is the state shared by loading, rendering and cancelling. It
 * stays null until the load succeeds, so a tap before then does nothing.
 */
package com.prirovio.fundesktopcomponent.mine.view

import android.os.Bundle
import android.view.View
import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.databinding.ActivityTuidingBinding
import com.prirovio.fundesktopcomponent.mine.bean.WxSignInfo
import com.prirovio.fundesktopcomponent.util.Constant
import com.prirovio.fundesktopcomponent.util.setOnSingleClickListener

/**
 * 自动续费管理页（已签约用户由设置页「续费管理」进入）：显示用户的微信自动续费签约，可凭 signOrderId 取消。
 * 取消后用户的 contractSigned 回到 0，设置页返回时隐藏「续费管理」。
 */
class TuiDingActivity : BaseActivity() {

    private lateinit var binding: ActivityTuidingBinding
    private var signInfo: WxSignInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customColorMode(this, "#F3F5F7", true)
        binding = ActivityTuidingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.backIv.setOnClickListener { finish() }
        binding.cancelTv.setOnSingleClickListener {
            val signOrderId = signInfo?.signOrderId ?: return@setOnSingleClickListener
            runRequest({ cancelWxSign(ApiService.CancelWxSignBody(signOrderId)) }) {
                toast("已取消自动续费")
                // Passing null clears signInfo and hides the button, so a second tap cannot send a
                // cancel for the same contract.
                show(null)
            }
        }
        // If this request fails, show is never called, signInfo stays null and cancel taps are
        // ignored.
        runRequest({ getWxSignInfo(Constant.uid, "qutuWallpaper") }) { show(it) }
    }

    /** No contract: says so and offers nothing to cancel. */
    private fun show(info: WxSignInfo?) {
        signInfo = info
        binding.contractTv.text = if (info == null) "暂无自动续费签约" else "已开通微信自动续费\n签约单号：${info.signOrderId}"
        binding.cancelTv.visibility = if (info == null) View.GONE else View.VISIBLE
    }
}
