/*
 * Shared click-to-advance photo preview. Subclasses pass the clickable area, the target image view
 * and a crop type. A counter grows on each tap, and showPhoto maps it into the current list with
 * modulo, so the list can change between taps without going out of range. The select-photo panel
 * is attached through bindSelectPhotoPanel, which PlainWidgetVH also uses. That helper edits the
 * bean's photo map and tells the caller which photo index to show.
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseWidgetVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.SelectPhotoVH
import com.prirovio.fundesktopcomponent.deskComponent.store.WidgetNormalResourceHelper
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity

/**
 * 照片点击轮播预览（大/小号共用）：显示一张照片（用户的照片，没有时用预设图），点击换下一张。
 * 面板：选择照片（最多 [MAX_PHOTOS] 张，按 [cropType] 裁剪）。
 */
abstract class PhotoClickCarouselVH(
    val context: WidgetCustomActivity,
    widgetType: String,
    root: View,
    preview: View,
    private val ivTargetImg: ImageView,
    private val cropType: Int
) : BaseWidgetVH(widgetType, root) {

    /**
     * Tap count, reduced modulo the photo count only when it is read.
     */
    private var index = 0

    init {
        preview.setOnClickListener {
            index++
            showPhoto()
        }
    }

    /**
     * Restarts at the first photo because the new photo set may differ from the one the counter
     * was stepping through.
     */
    fun onPresetResourcesApplied() {
        index = 0
        showPhoto()
    }

    override fun bind() {
        super.bind()
        showPhoto()
    }

    fun bindCustomVH(selectPhotoVH: SelectPhotoVH) {
        bindSelectPhotoPanel(context, selectPhotoVH, cropType, MAX_PHOTOS) {
            index = it
            showPhoto()
        }
        viewHolderList = arrayListOf(selectPhotoVH)
    }

    private fun showPhoto() {
        val photos = WidgetNormalResourceHelper.displayPhotoPathList(widgetCustomBean.resourceImgPathMap)
        if (photos.isEmpty()) {
            ivTargetImg.setImageDrawable(null)
            return
        }
        // For example, index 7 with 3 photos shows photos[1]. A file that fails to decode leaves
        // the previous image in place.
        BitmapFactory.decodeFile(photos[index % photos.size])?.let { ivTargetImg.setImageBitmap(it) }
    }

    companion object {
        const val MAX_PHOTOS = 10
    }
}

/**
 * 把选择照片面板接到组件上：面板列出自选照片；点添加从相册选一张（按 [cropType] 裁剪，最多 [maxPhotos] 张），
 * 点照片删掉它。每次变化写回 resourceImgPathMap（保留槽位不动），再以应显示的照片序号回调 [onChanged]。
 */
fun BaseWidgetVH.bindSelectPhotoPanel(
    context: WidgetCustomActivity,
    selectPhotoVH: SelectPhotoVH,
    cropType: Int,
    maxPhotos: Int,
    onChanged: (Int) -> Unit
) {
    selectPhotoVH.resetUserPhotos(WidgetNormalResourceHelper.photoPathList(widgetCustomBean.resourceImgPathMap))
    // Position -1 is the add tile; any other value indexes the photo list, which is read fresh
    // from the bean on each tap.
    selectPhotoVH.onItemClick = { position ->
        val photos = WidgetNormalResourceHelper.photoPathList(widgetCustomBean.resourceImgPathMap)
        if (position == -1) {
            // Adding is ignored once maxPhotos is reached, e.g. an 11th add with the limit of 10.
            if (photos.size < maxPhotos) {
                context.openAlbum(1, cropType) { path ->
                    selectPhotoVH.updateImageList(path)
                    // photos is the list captured when the add was tapped, so the new list is that
                    // list plus the new path. onChanged gets the old size, which is the new
                    // photo's index: with 3 photos it gets 3 and the fourth photo shows.
                    WidgetNormalResourceHelper.replaceCarouselPhotos(widgetCustomBean, photos + path)
                    onChanged(photos.size)
                }
            }
        } else if (position < photos.size) {
            // Removal rebuilds the list without the tapped entry. Positions at or past the end are
            // ignored.
            WidgetNormalResourceHelper.replaceCarouselPhotos(
                widgetCustomBean, photos.filterIndexed { i, _ -> i != position }
            )
            // After a removal, display restarts from the first photo.
            onChanged(0)
        }
    }
}
