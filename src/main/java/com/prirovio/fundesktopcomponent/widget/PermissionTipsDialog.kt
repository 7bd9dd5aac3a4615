package com.prirovio.fundesktopcomponent.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import com.prirovio.fundesktopcomponent.databinding.DialogPermissionTipsBinding

/** Explains why a permission is needed before it is requested; the caller acts on confirmTv. */
class PermissionTipsDialog(context: Context, private val title: String, private val tips: String) : Dialog(context) {

    val binding: DialogPermissionTipsBinding = DialogPermissionTipsBinding.inflate(LayoutInflater.from(context))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding.titleTv.text = title
        binding.tipsTv.text = tips
    }
}
