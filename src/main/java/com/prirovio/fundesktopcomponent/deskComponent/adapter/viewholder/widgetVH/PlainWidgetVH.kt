/*
 * Generic preview for styles without their own layout, and the base class for the weather and
 * other plain variants. bind draws the background, the first display photo, the copy text and the
 * font color from widgetCustomBean. bindCustomVH must run first: it creates viewHolderList with
 * the background and transparency panels and adds the optional copy and font panels.
 * bindPhotoSlotPanel, bindCarouselPanels and bindTimeFormatPanel then insert their panels at the
 * front of that list. initDefaultConfig seeds the font and background colors for a bean.
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH

import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import com.prirovio.fundesktopcomponent.databinding.ItemPlainWidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseWidgetVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.BgColorVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.CarouselTimeVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.CopyVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.FontColorVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.ReplacePhotoVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.SelectPhotoVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.TimeFormatVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.TransparentBgVH
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean
import com.prirovio.fundesktopcomponent.deskComponent.store.WidgetNormalResourceHelper
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity

/**
 * 没有专门预览的样式：与桌面上朴素绘制的组件一致（背景、第一张照片、文案与字体颜色），
 * 面板为文案、字体颜色（桌面组件画它们时）、背景、透明背景，外加桌面组件读取的其他设置的面板
 * （照片槽位、轮播照片与间隔、时间格式）。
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
            // GONE takes the photo out of layout, unlike the INVISIBLE used for the background.
            binding.ivTargetImg.visibility = View.GONE
        }
        // A null copy shows as empty text.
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
        copyVH: CopyVH?,
        fontColorVH: FontColorVH?,
        bgColorVH: BgColorVH,
        transparentBgVH: TransparentBgVH
    ) {
        bgColorVH.currentBgColor = widgetCustomBean.bgColor
        bgColorVH.currentBgImagePath = widgetCustomBean.bgImagePath
        this.bgColorVH = bgColorVH
        transparentBgVH.defaultCheck = widgetCustomBean.isBgTransparent
        this.transparentBgVH = transparentBgVH
        // Each add(0, …) below pushes earlier entries back. Copy is inserted last and so comes
        // first: copy, font color, background, transparency, with any absent panel skipped.
        viewHolderList = arrayListOf(bgColorVH, transparentBgVH)
        fontColorVH?.let {
            it.defaultColor = widgetCustomBean.fontColor
            viewHolderList!!.add(0, it)
            // Writes the bean and recolors the text directly, without a full bind.
            it.onSelectedTextColor = { color ->
                widgetCustomBean.fontColor = color
                binding.tvContent.setTextColor(color)
            }
        }
        copyVH?.let {
            it.setNowText(widgetCustomBean.copy)
            viewHolderList!!.add(0, it)
            it.copyChange = { text ->
                widgetCustomBean.copy = text
                binding.tvContent.text = text
            }
        }
        // Background picks go through setSelectedBgByDefaultColor with DEFAULT_BG_COLOR as the
        // default color string.
        bgColorVH.onSelectedBg = {
            setSelectedBgByDefaultColor(context, it, DEFAULT_BG_COLOR, binding.ivBgImg)
        }
        transparentBgVH.transparentBgChange = {
            isTransparentBg(it, binding.ivBgImg)
        }
    }

    /** 照片槽位面板（放在最前）：从相册选一张照片（方形裁剪）存进槽位 [slot]，预览随之显示。 */
    fun bindPhotoSlotPanel(replacePhotoVH: ReplacePhotoVH, slot: Int) {
        // Requires bindCustomVH to have run, because viewHolderList!! throws while the list is
        // null.
        viewHolderList!!.add(0, replacePhotoVH)
        replacePhotoVH.setUploadImgClick {
            // The picked path replaces whatever the given slot held, and a full bind redraws the
            // preview.
            openAlbumGetSinglePhoto(context, 1) { path ->
                val map = widgetCustomBean.resourceImgPathMap ?: HashMap<Int, String>()
                map[slot] = path
                widgetCustomBean.resourceImgPathMap = map
                bind()
            }
        }
    }

    /** 轮播照片与轮播间隔面板（放在最前），预览显示第一张照片。 */
    fun bindCarouselPanels(selectPhotoVH: SelectPhotoVH, carouselTimeVH: CarouselTimeVH) {
        // addAll at 0 keeps the pair in order: the photo panel, then the interval panel, both
        // ahead of the panels already in the list.
        viewHolderList!!.addAll(0, listOf(selectPhotoVH, carouselTimeVH))
        // Uses crop type 1 and the same ten-photo limit as the click carousel. Any change simply
        // binds again, which shows the first photo whatever index is passed.
        bindSelectPhotoPanel(context, selectPhotoVH, 1, PhotoClickCarouselVH.MAX_PHOTOS) { bind() }
        carouselTimeVH.setCarouseTimeValue(widgetCustomBean.carouseTime)
        // The interval is only stored in the bean; the preview does not change.
        carouselTimeVH.onSelectedCarouselTime = { widgetCustomBean.carouseTime = it }
    }

    /** 时间格式面板（放在最前）。 */
    fun bindTimeFormatPanel(timeFormatVH: TimeFormatVH) {
        viewHolderList!!.add(0, timeFormatVH)
        timeFormatVH.setDefaultTimeFormat(widgetCustomBean.timeFormat)
        // The format is only stored; the plain preview shows no time.
        timeFormatVH.onSelectedTimeFormat = { widgetCustomBean.timeFormat = it }
    }

    /**
     * The font color is reset on every call. The background color is set only when there is no
     * background image path, so a chosen image is kept. Blank paths count as absent here, while
     * showBackground checks isNullOrEmpty, so a path made of spaces gets white here and is still
     * passed to setBgImage there.
     */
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
