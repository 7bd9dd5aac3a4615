/*
 * The bottom sheet that offers where to share a link: WeChat, QQ, Douyin or Kuaishou. It only shows
 * the choices; the caller sets what each button does through binding and shares url itself.
 */
package com.prirovio.fundesktopcomponent.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import com.prirovio.fundesktopcomponent.databinding.DialogShareBinding

class ShareDialog(context: Context, val url: String) : Dialog(context) {
    val binding: DialogShareBinding

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogShareBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val window = window!!
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.BOTTOM
        window.attributes = params
        window.setBackgroundDrawableResource(android.R.color.transparent)
    }
}
