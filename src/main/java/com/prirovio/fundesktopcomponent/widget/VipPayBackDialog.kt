/*
 * Retention dialog after a cancelled or failed payment: shows the product that was being paid for; close dismisses it, the caller sets what confirm (pay again) does.
 */
package com.prirovio.fundesktopcomponent.widget

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.view.WindowManager
import com.prirovio.fundesktopcomponent.databinding.DialogVipPayBackBinding
import com.prirovio.fundesktopcomponent.mine.bean.VipPriceBean

class VipPayBackDialog(context: Context, vipPriceBean: VipPriceBean) : Dialog(context) {
    val binding: DialogVipPayBackBinding

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogVipPayBackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window?.let { window ->
            val params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = params
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        binding.priceTv.text = vipPriceBean.price.orEmpty()
        binding.nameTv.text = vipPriceBean.displayName.orEmpty()
        binding.closeIv.setOnClickListener { dismiss() }
    }
}
