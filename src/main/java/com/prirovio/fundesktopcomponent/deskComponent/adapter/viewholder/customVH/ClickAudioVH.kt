/*
 * A click-sound switch that keeps its state in checked. User toggles update that state, and
 * setDefaultCheck only takes effect on the next bind().
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH

import com.prirovio.fundesktopcomponent.databinding.CustomItemClickAudioBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseViewHolder

/**
 * 点击音效开关（由已保存的组件带入）。
 */
class ClickAudioVH(val binding: CustomItemClickAudioBinding) : BaseViewHolder(binding.root) {
    private var checked = true

    override fun bind() {
        // The listener is cleared before isChecked is set so that restoring the state does not run
        // the old listener. It is then attached again.
        binding.switchClickAudio.setOnCheckedChangeListener(null)
        binding.switchClickAudio.isChecked = checked
        binding.switchClickAudio.setOnCheckedChangeListener { _, isChecked -> checked = isChecked }
    }

    fun setDefaultCheck(check: Boolean) {
        checked = check
    }
}
