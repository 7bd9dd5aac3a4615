/*
 * The login agreement prompt shown when the user logs in without ticking the agreement box: close
 * and cancel dismiss it, the two agreement names open WebActivity, and the caller sets what confirm
 * does (binding.confirmTv).
 */
package com.prirovio.fundesktopcomponent.widget

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.Window
import android.view.WindowManager
import com.prirovio.fundesktopcomponent.databinding.DialogLoginXieyiBinding
import com.prirovio.fundesktopcomponent.mine.view.WebActivity

/**
 * Everything is set up in init, so binding is ready once the dialog is constructed, and the caller
 * can attach its confirm action before show.
 */
class LoginXieyiDialog(context: Context) : Dialog(context) {
    val binding: DialogLoginXieyiBinding

    init {
        // Must come before setContentView, which the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogLoginXieyiBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Full width, content height and a transparent window, so only the layout's own background
        // shows.
        window?.let { window ->
            val params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = params
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        // Close and cancel only dismiss and report nothing back; the caller learns of it only
        // through a dismiss listener of its own.
        binding.closeIv.setOnClickListener { dismiss() }
        binding.cancelTv.setOnClickListener { dismiss() }
        // Each agreement link starts WebActivity from the dialog's context, with a title and a url
        // as extras. The dialog stays open, so the user comes back to it.
        binding.userXieyiTv.setOnClickListener {
            context.startActivity(
                Intent(context, WebActivity::class.java).putExtra("title", "用户协议")
                    .putExtra("url", "https://portal.example/appprotocol/appProtocol.html?id=2061635484338708482")
            )
        }
        binding.yinsiTv.setOnClickListener {
            context.startActivity(
                Intent(context, WebActivity::class.java).putExtra("title", "隐私政策")
                    .putExtra("url", "https://portal.example/appprotocol/appProtocol.html?id=2061636542301560833")
            )
        }
    }
}
