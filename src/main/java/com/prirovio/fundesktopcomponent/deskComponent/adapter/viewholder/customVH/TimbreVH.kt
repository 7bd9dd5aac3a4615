/*
 * Panel row that shows a stored timbre number. setDefaultTimberResInt only records the value, so
 * the caller must set it before bind for the label to show it.
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH

import android.content.Context
import com.prirovio.fundesktopcomponent.databinding.CustomItemTimbreBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseViewHolder

/**
 * 音色面板：显示当前的值（由已保存的组件带入）。
 */
class TimbreVH(val context: Context, val binding: CustomItemTimbreBinding) : BaseViewHolder(binding.root) {
    /**
     * Starts at 0, so a row that was never given a value shows 0.
     */
    private var value: Int = 0

    override fun bind() {
        binding.tvValue.text = "音色：$value"
    }

    fun setDefaultTimberResInt(value: Int) {
        this.value = value
    }
}
