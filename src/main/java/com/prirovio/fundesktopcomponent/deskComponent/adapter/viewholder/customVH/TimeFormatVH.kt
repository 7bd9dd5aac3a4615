package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH


import com.prirovio.fundesktopcomponent.databinding.CustomItemTimeFormatBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseViewHolder

/**
 * 时间格式面板：显示当前的值（由已保存的组件带入）。
 */
class TimeFormatVH(val binding: CustomItemTimeFormatBinding) : BaseViewHolder(binding.root) {
    private var value: Int = 24

    override fun bind() {
        binding.tvValue.text = "时间格式：$value"
    }

    fun setDefaultTimeFormat(value: Int) {
        this.value = value
    }
}
