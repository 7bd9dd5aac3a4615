/*
 * A two-button explanation dialog. The binding is inflated at construction and both buttons
 * dismiss by default; title and text are filled in only in onCreate. A caller that replaces the
 * confirm listener to start the request drops that dismiss and must close the dialog itself.
 */
package com.prirovio.fundesktopcomponent.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import com.prirovio.fundesktopcomponent.databinding.DialogPermissionTipsBinding

/**
 * 申请权限前的说明弹窗：说明为何需要该权限；确定后由调用方（binding.confirmTv）发起申请，取消仅关闭。
 */
class PermissionTipsDialog(context: Context, private val title: String, private val tips: String) : Dialog(context) {

    val binding: DialogPermissionTipsBinding = DialogPermissionTipsBinding.inflate(layoutInflater)

    init {
        binding.cancelTv.setOnClickListener { dismiss() }
        binding.confirmTv.setOnClickListener { dismiss() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding.titleTv.text = title
        binding.contentTv.text = tips
    }
}
