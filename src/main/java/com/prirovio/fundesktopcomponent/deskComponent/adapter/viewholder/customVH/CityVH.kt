package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH

import android.content.Context
import com.prirovio.fundesktopcomponent.databinding.CustomItemCityBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseViewHolder

/**
 * 城市面板：显示当前的值（由已保存的组件带入）。
 */
class CityVH(val activity: Context, val binding: CustomItemCityBinding) : BaseViewHolder(binding.root) {
    private var value: String? = null

    override fun bind() {
        binding.tvValue.text = "城市：${value.orEmpty()}"
    }

    fun setCityCode(value: String?) {
        this.value = value
    }
}
