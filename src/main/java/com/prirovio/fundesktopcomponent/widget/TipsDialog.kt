/*
 * A generic confirm dialog whose binding exists from construction, so callers can replace the
 * confirm listener before show; title and content are applied only in onCreate.
 */
package com.prirovio.fundesktopcomponent.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.core.view.isGone
import com.prirovio.fundesktopcomponent.databinding.DialogTipsBinding

/**
 * 通用提示弹窗：标题 + 内容（为空时隐藏）+ 取消/确定。
 * 取消与确定默认都关闭弹窗；调用方通过 binding.confirmTv 换成自己的确定动作。
 */
class TipsDialog(context: Context, private val title: String, private val content: String) : Dialog(context) {

    val binding: DialogTipsBinding = DialogTipsBinding.inflate(layoutInflater)

    init {
        binding.cancelTv.setOnClickListener { dismiss() }
        // The default confirm only dismisses; a replacement listener must call dismiss itself if
        // the dialog should close.
        binding.confirmTv.setOnClickListener { dismiss() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding.titleTv.text = title
        binding.contentTv.text = content
        // An empty content string hides the text view entirely, leaving just the title and the
        // buttons.
        binding.contentTv.isGone = content.isEmpty()
    }
}
