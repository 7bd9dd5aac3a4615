package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH

import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import com.prirovio.fundesktopcomponent.databinding.ItemPlainWidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseWidgetVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.BgColorVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.CopyVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.FontColorVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.TransparentBgVH
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean
import com.prirovio.fundesktopcomponent.deskComponent.store.WidgetNormalResourceHelper
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity

/**
 * 没有专门预览的样式：与桌面上朴素绘制的组件一致（背景、第一张照片、文案与字体颜色），
 * 面板为文案、字体颜色、背景、透明背景。
 */
open class PlainWidgetVH(
    val context: WidgetCustomActivity,
    widgetType: String,
    val binding: ItemPlainWidgetBinding
) : BaseWidgetVH(widgetType, binding.root) {

    override fun bind() {
        super.bind()
        showBackground()
        val photo = WidgetNormalResourceHelper.displayPhotoPathList(widgetCustomBean.resourceImgPathMap)
            .firstOrNull()?.let { BitmapFactory.decodeFile(it) }
        if (photo != null) {
            binding.ivTargetImg.setImageBitmap(photo)
            binding.ivTargetImg.visibility = View.VISIBLE
        } else {
            binding.ivTargetImg.visibility = View.GONE
        }
        binding.tvContent.text = widgetCustomBean.copy.orEmpty()
        binding.tvContent.setTextColor(widgetCustomBean.fontColor)
    }

    private fun showBackground() {
        if (!widgetCustomBean.bgImagePath.isNullOrEmpty()) {
            setBgImage(widgetCustomBean.bgImagePath!!, binding.ivBgImg)
        } else {
            setBgSelectedColor(binding.ivBgImg, widgetCustomBean.bgColor)
        }
        binding.ivBgImg.visibility = if (widgetCustomBean.isBgTransparent) View.INVISIBLE else View.VISIBLE
    }

    fun bindCustomVH(
        copyVH: CopyVH,
        fontColorVH: FontColorVH,
        bgColorVH: BgColorVH,
        transparentBgVH: TransparentBgVH
    ) {
        copyVH.setNowText(widgetCustomBean.copy)
        fontColorVH.defaultColor = widgetCustomBean.fontColor
        bgColorVH.currentBgColor = widgetCustomBean.bgColor
        bgColorVH.currentBgImagePath = widgetCustomBean.bgImagePath
        this.bgColorVH = bgColorVH
        transparentBgVH.defaultCheck = widgetCustomBean.isBgTransparent
        this.transparentBgVH = transparentBgVH
        viewHolderList = arrayListOf(copyVH, fontColorVH, bgColorVH, transparentBgVH)
        copyVH.copyChange = {
            widgetCustomBean.copy = it
            binding.tvContent.text = it
        }
        fontColorVH.onSelectedTextColor = {
            widgetCustomBean.fontColor = it
            binding.tvContent.setTextColor(it)
        }
        bgColorVH.onSelectedBg = {
            setSelectedBgByDefaultColor(context, it, DEFAULT_BG_COLOR, binding.ivBgImg)
        }
        transparentBgVH.transparentBgChange = {
            isTransparentBg(it, binding.ivBgImg)
        }
    }

    override fun initDefaultConfig(widgetCustomBean: WidgetCustomBean) {
        widgetCustomBean.fontColor = Color.parseColor("#242933")
        if (widgetCustomBean.bgImagePath.isNullOrBlank()) {
            widgetCustomBean.bgColor = Color.parseColor(DEFAULT_BG_COLOR)
        }
    }

    companion object {
        const val DEFAULT_BG_COLOR = "#FFFFFF"
    }
}
