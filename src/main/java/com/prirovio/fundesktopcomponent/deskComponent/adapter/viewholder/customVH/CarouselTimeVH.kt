package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH

import android.content.Context
import com.prirovio.fundesktopcomponent.databinding.CustomItemCarouselTimeBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseViewHolder

/**
 * 轮播间隔面板：显示当前的值（由已保存的组件带入）。
 */
class CarouselTimeVH(val context: Context, val binding: CustomItemCarouselTimeBinding) : BaseViewHolder(binding.root) {
    private var value: Int = 60000

    override fun bind() {
        binding.tvValue.text = "轮播间隔：$value"
    }

    fun setCarouseTimeValue(value: Int) {
        this.value = value
    }
}
