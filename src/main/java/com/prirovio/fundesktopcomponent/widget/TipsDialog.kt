package com.prirovio.fundesktopcomponent.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.prirovio.fundesktopcomponent.databinding.DialogTipsBinding

/**
 * A title, a message (hidden when empty) and cancel / confirm. Cancel dismisses; the caller sets
 * what confirm does through [binding].
 */
class TipsDialog(context: Context, private val title: String, private val content: String) : Dialog(context) {

    val binding: DialogTipsBinding = DialogTipsBinding.inflate(LayoutInflater.from(context))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding.titleTv.text = title
        binding.contentTv.text = content
        binding.contentTv.visibility = if (content.isEmpty()) View.GONE else View.VISIBLE
        binding.cancelTv.setOnClickListener { dismiss() }
    }
}
