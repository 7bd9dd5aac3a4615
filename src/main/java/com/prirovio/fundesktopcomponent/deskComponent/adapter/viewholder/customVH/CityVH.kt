/*
 * Keeps a city code and shows the city's name when the code is in HOT_CITIES. It offers those
 * cities in an option row, and a pick stores the code, reports it through onSelectedCity and
 * redraws the panel.
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH

import android.content.Context
import com.prirovio.fundesktopcomponent.databinding.CustomItemCityBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseViewHolder

/**
 * 城市面板：当前的城市（由组件带入）与热门城市，点选后经 [onSelectedCity] 把城市编码告诉组件。
 */
class CityVH(val activity: Context, val binding: CustomItemCityBinding) : BaseViewHolder(binding.root) {
    private var value: String? = null
    var onSelectedCity: ((String) -> Unit)? = null

    override fun bind() {
        // A code outside the list gives -1. The label then falls back to the raw code, or to empty
        // when the code is null, and no option is highlighted.
        val selected = HOT_CITIES.indexOfFirst { it.first == value }
        binding.tvValue.text = "城市：${HOT_CITIES.getOrNull(selected)?.second ?: value.orEmpty()}"
        binding.root.showOptionRow(HOT_CITIES.map { it.second }, selected) {
            value = HOT_CITIES[it].first
            onSelectedCity?.invoke(HOT_CITIES[it].first)
            bind()
        }
    }

    fun setCityCode(value: String?) {
        this.value = value
    }

    companion object {
        /** 热门城市：城市编码与名称；第一个为天气组件的默认城市。 */
        val HOT_CITIES = listOf(
            "101010100" to "北京", "101020100" to "上海", "101280101" to "广州",
            "101280601" to "深圳", "101210101" to "杭州", "101270101" to "成都"
        )
    }
}
