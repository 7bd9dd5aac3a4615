/*
 * Builds a full-width dialog anchored to the bottom over a binding that is inflated at
 * construction and public, so the page can reach its views. onCreate fills the nickname and avatar
 * and wires the buttons. setAvatar may be called whenever the page has a cropped image; it
 * replaces the picture and remembers the Uri for the next save.
 */
package com.prirovio.fundesktopcomponent.homepage.mine

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.databinding.DialogEditProfileBinding
import com.prirovio.fundesktopcomponent.util.setOnSingleClickListener

/**
 * 编辑资料弹窗：当前头像与昵称；拍照 / 相册交给页面去取图并裁剪，裁剪结果经 [setAvatar] 回显；
 * 保存时把输入的昵称与本次选的头像（未选为 null）交给 onSaveClick，由页面决定何时关闭。
 */
class EditProfileDialog(
    context: Context,
    private val headUrl: String,
    private val nickName: String,
    private val onTakePhotoClick: () -> Unit,
    private val onAlbumClick: () -> Unit,
    private val onSaveClick: (String, Uri?) -> Unit,
) : Dialog(context) {

    val binding: DialogEditProfileBinding = DialogEditProfileBinding.inflate(layoutInflater)

    /** 本次挑选并裁剪好的头像；未选为 null */
    private var avatarUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        window?.let {
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        binding.nickNameEt.setText(nickName)
        // Puts the cursor after the existing nickname so typing appends.
        binding.nickNameEt.setSelection(binding.nickNameEt.text.length)
        Glide.with(context)
            .load(headUrl.ifBlank { R.mipmap.ic_head_default })
            .placeholder(R.mipmap.ic_head_default)
            .error(R.mipmap.ic_head_default)
            .centerCrop()
            .into(binding.avatarIv)
        binding.takePhotoTv.setOnSingleClickListener { onTakePhotoClick() }
        binding.albumTv.setOnSingleClickListener { onAlbumClick() }
        binding.cancelTv.setOnClickListener { dismiss() }
        binding.saveTv.setOnSingleClickListener {
            // Saving does not dismiss; only cancel does. The same avatarUri is sent on every save
            // until setAvatar replaces it.
            onSaveClick(binding.nickNameEt.text.toString(), avatarUri)
        }
    }

    fun setAvatar(uri: Uri) {
        avatarUri = uri
        // Only the Uri is kept; the image is reloaded from it and center-cropped into the avatar
        // view.
        Glide.with(context).load(uri).centerCrop().into(binding.avatarIv)
    }
}
