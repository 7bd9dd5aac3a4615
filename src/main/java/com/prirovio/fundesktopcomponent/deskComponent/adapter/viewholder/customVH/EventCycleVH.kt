/*
 * Shows a stored cycle value as text. setDefaultCycleType only stores the value until the next
 * bind().
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH

import android.content.Context
import com.prirovio.fundesktopcomponent.databinding.CustomItemEventCycleBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseViewHolder

/**
 * 周期面板：显示当前的值（由已保存的组件带入）。
 */
class EventCycleVH(val context: Context, val binding: CustomItemEventCycleBinding) : BaseViewHolder(binding.root) {
    /**
     * Stays 0 until setDefaultCycleType is called.
     */
    private var value: Int = 0

    override fun bind() {
        binding.tvValue.text = "周期：$value"
    }

    fun setDefaultCycleType(value: Int) {
        this.value = value
    }
}
