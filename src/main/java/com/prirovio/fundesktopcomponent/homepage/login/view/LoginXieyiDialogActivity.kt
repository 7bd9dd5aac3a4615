/*
 * Shows a login agreement dialog whose two text links each open WebActivity with a fixed protocol
 * URL and an empty title, while the close and cancel views just finish it. Only the confirm view
 * posts an EventBusNotifyEvent with Constant.LOGIN_AGREE_XIEYI on the default EventBus, so
 * subscribers learn the user agreed; the other views close without posting anything.
 */
package com.prirovio.fundesktopcomponent.homepage.login.view

import android.content.Intent
import android.os.Bundle
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.databinding.DialogLoginXieyiBinding
import com.prirovio.fundesktopcomponent.mine.view.WebActivity
import com.prirovio.fundesktopcomponent.util.Constant
import com.prirovio.fundesktopcomponent.util.EventBusNotifyEvent
import com.prirovio.fundesktopcomponent.util.setOnSingleClickListener
import org.greenrobot.eventbus.EventBus

/**
 * 登录协议弹窗 Activity。
 */
class LoginXieyiDialogActivity : BaseActivity() {

    private lateinit var binding: DialogLoginXieyiBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before the binding is inflated, so the inflated views take their
        // styling from VerifyCodeLoginTheme.
        setTheme(R.style.VerifyCodeLoginTheme)
        sink(null)
        binding = DialogLoginXieyiBinding.inflate(mLayoutInflater)
        setContentView(binding.root)
        binding.closeIv.setOnClickListener { finish() }
        binding.cancelTv.setOnClickListener { finish() }
        binding.userXieyiTv.setOnClickListener {
            startActivity(
                Intent(this, WebActivity::class.java)
                    .putExtra("title", "")
                    .putExtra("url", "https://protocol.example/appprotocol/appProtocol.html?id=2061635484338708482")
            )
        }
        binding.yinsiTv.setOnClickListener {
            startActivity(
                Intent(this, WebActivity::class.java)
                    .putExtra("title", "")
                    .putExtra("url", "https://protocol.example/appprotocol/appProtocol.html?id=2061636542301560833")
            )
        }
        binding.confirmTv.setOnSingleClickListener {
            // The event is posted before finish, so it goes out even though the activity is
            // closing.
            EventBus.getDefault().post(EventBusNotifyEvent(Constant.LOGIN_AGREE_XIEYI))
            finish()
        }
    }
}
