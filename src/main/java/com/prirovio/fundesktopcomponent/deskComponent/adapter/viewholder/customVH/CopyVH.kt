/*
 * A text input that keeps its text in nowText. Edits update nowText and are forwarded through
 * copyChange.
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH

import androidx.core.widget.doAfterTextChanged
import com.prirovio.fundesktopcomponent.databinding.CustomItemCopyBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseViewHolder

/**
 * 文案输入面板，输入经 [copyChange] 交给预览。
 */
class CopyVH(val binding: CustomItemCopyBinding) : BaseViewHolder(binding.root) {
    private var nowText: String = ""
    var copyChange: ((String) -> Unit)? = null
    /**
     * doAfterTextChanged adds a new watcher on every call, so this flag makes sure it is attached
     * only once.
     */
    private var watching = false

    override fun bind() {
        // After the first bind the watcher is already attached, so restoring the text here also
        // sends it through copyChange.
        binding.etCopy.setText(nowText)
        if (!watching) {
            watching = true
            binding.etCopy.doAfterTextChanged {
                nowText = it?.toString().orEmpty()
                copyChange?.invoke(nowText)
            }
        }
    }

    fun setNowText(text: String?) {
        nowText = text.orEmpty()
    }
}
