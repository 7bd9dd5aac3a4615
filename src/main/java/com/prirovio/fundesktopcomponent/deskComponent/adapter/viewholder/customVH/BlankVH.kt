/*
 * Has no state, so bind() does nothing and the panel can be shown any number of times unchanged.
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH

import com.prirovio.fundesktopcomponent.databinding.CustomItemBlankBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseViewHolder

/**
 * 列表末尾的空白，让最后一个面板不被保存按钮挡住。
 */
class BlankVH(val binding: CustomItemBlankBinding) : BaseViewHolder(binding.root) {
    override fun bind() {
    }
}
