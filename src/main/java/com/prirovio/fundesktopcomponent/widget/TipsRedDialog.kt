/*
 * Shows a full-width, content-height dialog with a transparent window background, whose confirm
 * and close controls both simply dismiss it. The constructor flag decides whether the
 * layoutXuFeiXieYi block appears, and two agreement links each open WebActivity with a title and
 * page address. All setup runs in the constructor, so the dialog is ready as soon as it is built.
 */
package com.prirovio.fundesktopcomponent.widget

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.prirovio.fundesktopcomponent.databinding.DialogTipsRedBinding
import com.prirovio.fundesktopcomponent.mine.view.WebActivity

class TipsRedDialog(context: Context, isShowXuFeiXeiYi: Boolean) :
    Dialog(context) {
    val binding: DialogTipsRedBinding

    init {
        // This must come before setContentView, because requesting a window feature after content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogTipsRedBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        val window = window!!
        val params = window.attributes
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        // Assigning the edited params back is what pushes the new width and height to the window.
        window.attributes = params
        // The transparent background removes the default dialog frame, so only the layout's own
        // background shows.
        window.setBackgroundDrawableResource(android.R.color.transparent)
        binding.confirmTv.setOnClickListener { view: View? -> dismiss() }
        binding.closeIv.setOnClickListener { v: View? -> dismiss() }

        // GONE rather than INVISIBLE makes the hidden block take no space, so the wrap-content
        // height shrinks.
        if (isShowXuFeiXeiYi) {
            binding.layoutXuFeiXieYi.visibility = View.VISIBLE
        } else {
            binding.layoutXuFeiXieYi.visibility = View.GONE
        }

        // The page title and address go in the "title" and "url" extras, and the dialog is not
        // dismissed, so it is still there when the user comes back.
        binding.vipXeiYi.setOnClickListener {
            context.startActivity(
                Intent(
                    context,
                    WebActivity::class.java
                ).putExtra("title", "会员服务协议")
                    .putExtra(
                        "url",
                        "https://portal.example/appprotocol/appProtocol.html?id=2061637363936354306"
                    )
            )
        }
        binding.xufeiXieyiTv.setOnClickListener {
            context.startActivity(
                Intent(
                    context,
                    WebActivity::class.java
                ).putExtra("title", "自动续费服务协议")
                    .putExtra(
                        "url",
                        "https://embed.example/app_embed_common/?id=1978638864044072961&channelId=wallpaperHouse"
                    )
            )
        }

    }
}
