/*
 * Shows the current interval in milliseconds and an option row of the allowed intervals. A pick
 * stores the interval, reports it through onSelectedCarouselTime and calls bind() to redraw the
 * panel.
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH

import android.content.Context
import com.prirovio.fundesktopcomponent.databinding.CustomItemCarouselTimeBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseViewHolder

/**
 * 轮播间隔面板：当前的值（由组件带入）与桌面组件支持的间隔（1/5/10/20/30 分钟），
 * 点选后经 [onSelectedCarouselTime] 把毫秒数告诉组件。
 */
class CarouselTimeVH(val context: Context, val binding: CustomItemCarouselTimeBinding) : BaseViewHolder(binding.root) {
    private var value: Int = 60000
    var onSelectedCarouselTime: ((Int) -> Unit)? = null

    override fun bind() {
        binding.tvValue.text = "轮播间隔：$value"
        // Labels are the value divided by 60000, so 300000 becomes "5分钟". A value not in TIMES
        // gives index -1, and no option is highlighted.
        binding.root.showOptionRow(TIMES.map { "${it / 60000}分钟" }, TIMES.indexOf(value)) {
            value = TIMES[it]
            onSelectedCarouselTime?.invoke(value)
            bind()
        }
    }

    fun setCarouseTimeValue(value: Int) {
        this.value = value
    }

    companion object {
        private val TIMES = listOf(60000, 300000, 600000, 1200000, 1800000)
    }
}
