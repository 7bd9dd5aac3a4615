/*
 * A server-configured pay popup (PopupConfigHelper): its title, picture and product; close dismisses it, PopupConfigHelper sets the pay button (binding.confirmTv).
 */
package com.prirovio.fundesktopcomponent.widget

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.view.WindowManager
import com.prirovio.fundesktopcomponent.databinding.DialogVipPopwindowBinding
import com.bumptech.glide.Glide
import com.prirovio.fundesktopcomponent.mine.bean.PopWindowBean

/**
 * All fields are filled in init from bean, so the dialog is complete at construction. A missing
 * title, product or price shows as empty text rather than as null.
 */
class VipPopWindowDialog(context: Context, bean: PopWindowBean) : Dialog(context) {
    val binding: DialogVipPopwindowBinding

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogVipPopwindowBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window?.let { window ->
            val params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = params
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        binding.titleTv.text = bean.title.orEmpty()
        binding.nameTv.text = bean.product?.displayName.orEmpty()
        binding.priceTv.text = bean.product?.price.orEmpty()
        // Without an image url, Glide is not called and the image view keeps its layout default;
        // otherwise the picture loads with the dialog's context.
        if (!bean.imageUrl.isNullOrEmpty()) Glide.with(context).load(bean.imageUrl).into(binding.imageIv)
        // Only close is wired here; binding.confirmTv has no listener until the caller sets one.
        binding.closeIv.setOnClickListener { dismiss() }
    }
}
