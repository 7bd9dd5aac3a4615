/*
 * Shows a fixed label and an upload button. Clicking the button runs the callback the preview
 * supplies through setUploadImgClick.
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH

import com.prirovio.fundesktopcomponent.databinding.CustomItemReplacePhotoBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseViewHolder

/**
 * 更换照片面板：标签（如“更换照片1”）与上传按钮，点上传由组件预览打开相册。
 */
class ReplacePhotoVH(val binding: CustomItemReplacePhotoBinding, private val label: String) :
    BaseViewHolder(binding.root) {
    private var uploadImgClick: (() -> Unit)? = null

    override fun bind() {
        binding.tvLabel.text = label
        // uploadImgClick is read on each tap, so a callback set after bind still runs. Until one
        // is set, taps do nothing.
        binding.llUploadImg.setOnClickListener { uploadImgClick?.invoke() }
    }

    fun setUploadImgClick(click: () -> Unit) {
        uploadImgClick = click
    }
}
