/*
 * Shown after a completed VIP payment; the caller sets what confirm does (binding.confirmTv).
 */
package com.prirovio.fundesktopcomponent.widget

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.view.WindowManager
import com.prirovio.fundesktopcomponent.databinding.DialogVipPaySuccessBinding

class VipPaySuccessDialog(context: Context) : Dialog(context) {
    val binding: DialogVipPaySuccessBinding

    init {
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogVipPaySuccessBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Full width, content height and a transparent window background, applied only when the
        // dialog has a window.
        window?.let { window ->
            val params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = params
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        // Back and outside taps do nothing; the dialog closes only when code dismisses it, such as
        // the caller's confirm action.
        setCancelable(false)
    }
}
