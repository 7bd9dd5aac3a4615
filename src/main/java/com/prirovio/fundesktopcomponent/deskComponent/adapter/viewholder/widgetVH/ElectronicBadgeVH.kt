/*
 * Shared preview for the badge styles. Subclasses supply the background and badge image views plus
 * a shape function that crops the decoded photo. bind draws the background from widgetCustomBean
 * (image path first, otherwise color, hidden when transparent) and then the badge. bindCustomVH
 * wires the replace-photo, background and transparency panels, and their callbacks write into the
 * bean and redraw the preview. Badge drawing reads resourceImgPathMap afresh each time, so a path
 * stored there shows on the next showBadge call.
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseWidgetVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.BgColorVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.ReplacePhotoVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.TransparentBgVH
import com.prirovio.fundesktopcomponent.deskComponent.store.WidgetNormalResourceHelper
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity

/**
 * 电子吧唧预览（圆形/心形/方形共用）：背景加一张吧唧照片（用户的照片，没有时用预设的正面图），
 * 按 [shape] 裁成吧唧的形状。面板：更换照片、背景、透明背景。
 */
abstract class ElectronicBadgeVH(
    val context: WidgetCustomActivity,
    widgetType: String,
    root: View,
    private val ivBgImg: ImageView,
    private val ivBadge: ImageView,
    private val shape: (Bitmap, Int) -> Bitmap
) : BaseWidgetVH(widgetType, root) {

    /**
     * Called after preset images are put into the bean; only the badge reads them, so only the
     * badge is redrawn.
     */
    fun onPresetResourcesApplied() {
        showBadge()
    }

    override fun bind() {
        super.bind()
        if (!widgetCustomBean.bgImagePath.isNullOrEmpty()) {
            setBgImage(widgetCustomBean.bgImagePath!!, ivBgImg)
        } else {
            setBgSelectedColor(ivBgImg, widgetCustomBean.bgColor)
        }
        // INVISIBLE hides the background but keeps its layout space.
        ivBgImg.visibility = if (widgetCustomBean.isBgTransparent) View.INVISIBLE else View.VISIBLE
        showBadge()
    }

    /**
     * Panels end up in the order photo, background, transparency. Each panel's fields are seeded
     * from the bean before it is stored, so its first bind shows the current settings.
     */
    fun bindCustomVH(replacePhotoVH: ReplacePhotoVH, bgColorVH: BgColorVH, transparentBgVH: TransparentBgVH) {
        bgColorVH.currentBgColor = widgetCustomBean.bgColor
        bgColorVH.currentBgImagePath = widgetCustomBean.bgImagePath
        this.bgColorVH = bgColorVH
        transparentBgVH.defaultCheck = widgetCustomBean.isBgTransparent
        this.transparentBgVH = transparentBgVH
        viewHolderList = arrayListOf(replacePhotoVH, bgColorVH, transparentBgVH)
        replacePhotoVH.setUploadImgClick {
            openAlbumGetSinglePhoto(context, 1) { path ->
                val map = widgetCustomBean.resourceImgPathMap ?: HashMap()
                // The map is created when absent and assigned back so the bean holds it. The
                // picked photo always goes under USER_PHOTO_SLOT and replaces any earlier pick.
                map[USER_PHOTO_SLOT] = path
                widgetCustomBean.resourceImgPathMap = map
                showBadge()
            }
        }
        bgColorVH.onSelectedBg = {
            setSelectedBgByDefaultColor(context, it, "#00000000", ivBgImg)
        }
        transparentBgVH.transparentBgChange = {
            isTransparentBg(it, ivBgImg)
        }
    }

    private fun showBadge() {
        val map = widgetCustomBean.resourceImgPathMap
        // The image stored under this style's front slot, or null when the style has no front slot
        // or the map lacks that entry.
        val preset = WidgetNormalResourceHelper.badgeFrontSlot(widgetType)?.let { map?.get(it) }
        // The front slot is filtered out and the first remaining listed path is used; the preset
        // shows only when that list is empty. For example, a map holding only the front image
        // shows that image.
        val path = WidgetNormalResourceHelper.photoPathList(map?.filterKeys {
            it != WidgetNormalResourceHelper.badgeFrontSlot(widgetType)
        }).firstOrNull() ?: preset
        val bitmap = path?.let { BitmapFactory.decodeFile(it) }
        // A missing path or a file that fails to decode clears the badge, so an older image is not
        // left showing.
        if (bitmap == null) {
            ivBadge.setImageDrawable(null)
            return
        }
        // Shapes to the view's fixed layout width. When there are no layout params or the width is
        // not positive (MATCH_PARENT is -1, WRAP_CONTENT is -2), the bitmap's own width is used,
        // e.g. a 300 px decode with wrap_content is shaped at 300.
        val size = ivBadge.layoutParams?.width?.takeIf { it > 0 } ?: bitmap.width
        ivBadge.setImageBitmap(shape(bitmap, size))
    }

    companion object {
        /** 用户照片所在槽位 */
        const val USER_PHOTO_SLOT = 0
    }
}
