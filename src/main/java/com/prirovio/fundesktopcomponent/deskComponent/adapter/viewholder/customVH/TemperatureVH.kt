/*
 * Panel row for temperature that holds no state, so each bind writes the same fixed Celsius label
 * to tvValue.
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH

import com.prirovio.fundesktopcomponent.databinding.CustomItemTemperatureBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseViewHolder

/**
 * 温度单位面板（摄氏度）。
 */
class TemperatureVH(val binding: CustomItemTemperatureBinding) : BaseViewHolder(binding.root) {
    override fun bind() {
        binding.tvValue.text = "温度：℃"
    }
}
