/*
 * Holds the save check that a style needing user photos can return from validateBeforeSave; it
 * counts photo paths only after dropping the preset badge slot.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseWidgetVH
import com.prirovio.fundesktopcomponent.deskComponent.store.WidgetNormalResourceHelper

/**
 * 各样式共用的保存前校验。
 */
object WidgetPreviewValidate {

    /**
     * 需要用户自己的照片：预设的吧唧正面图（badge_front 槽位）不算。
     */
    fun requirePhotos(vh: BaseWidgetVH, message: String): WidgetSaveValidation {
        val presetSlot = WidgetNormalResourceHelper.badgeFrontSlot(vh.widgetType)
        val userPhotos = WidgetNormalResourceHelper.photoPathList(
            vh.widgetCustomBean.resourceImgPathMap?.filterKeys { it != presetSlot }
        )
        return if (userPhotos.isEmpty()) WidgetSaveValidation.Failed(message) else WidgetSaveValidation.Success
    }
}
