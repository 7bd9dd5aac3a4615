/*
 * Time-format panel row offering 12- and 24-hour choices. setDefaultTimeFormat seeds the value and
 * bind draws the label and the option row. A pick stores the chosen hour count, reports it through
 * onSelectedTimeFormat, then binds again to refresh the label and the selection.
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH


import com.prirovio.fundesktopcomponent.databinding.CustomItemTimeFormatBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseViewHolder

/**
 * 时间格式面板：当前的值（由组件带入）与 12/24 小时制两个选项，点选后经 [onSelectedTimeFormat] 告诉组件。
 */
class TimeFormatVH(val binding: CustomItemTimeFormatBinding) : BaseViewHolder(binding.root) {
    private var value: Int = 24
    var onSelectedTimeFormat: ((Int) -> Unit)? = null

    override fun bind() {
        binding.tvValue.text = "时间格式：$value"
        // If value is neither 12 nor 24, indexOf gives -1 and that -1 is passed on as the selected
        // index.
        binding.root.showOptionRow(FORMATS.map { "${it}小时制" }, FORMATS.indexOf(value)) {
            value = FORMATS[it]
            onSelectedTimeFormat?.invoke(value)
            // Binding again redraws with the new value, e.g. picking index 0 sets value to 12 and
            // the label then shows 12.
            bind()
        }
    }

    fun setDefaultTimeFormat(value: Int) {
        this.value = value
    }

    companion object {
        private val FORMATS = listOf(12, 24)
    }
}
