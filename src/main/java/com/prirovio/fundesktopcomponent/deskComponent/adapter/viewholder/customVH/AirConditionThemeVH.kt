/*
 * Shows a stored theme value as text. setDefaultStyle only stores the value, so the label changes
 * on the next bind().
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH

import android.content.Context
import com.prirovio.fundesktopcomponent.databinding.CustomItemAirConditionThemeBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseViewHolder

/**
 * 主题样式面板：显示当前的值（由已保存的组件带入）。
 */
class AirConditionThemeVH(val context: Context, val binding: CustomItemAirConditionThemeBinding) : BaseViewHolder(binding.root) {
    /**
     * Stays 0 until setDefaultStyle is called.
     */
    private var value: Int = 0

    override fun bind() {
        binding.tvValue.text = "主题样式：$value"
    }

    fun setDefaultStyle(value: Int) {
        this.value = value
    }
}
