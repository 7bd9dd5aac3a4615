/*
 * Resolves a WidgetsBean to its style's creator and builds the preview holder. It copies the type,
 * tip, resource and user range onto the holder, so initDefaultConfig receives a bean that already
 * has these fields.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

import android.view.ViewGroup
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseWidgetVH
import com.prirovio.fundesktopcomponent.deskComponent.bean.WidgetsBean
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity

/**
 * 按样式编码找预览工厂，建预览并带上组件信息（样式、资源 id、会员范围、提示）与默认参数。
 */
object WidgetPreviewFactory {

    fun get(type: String): WidgetPreviewCreator? = WidgetPreviewCreators.all[type]

    /** 样式编码为空时（如从我的组件进入）按 widgetType 找 */
    fun createAndApplyMeta(
        widgetsBean: WidgetsBean,
        activity: WidgetCustomActivity,
        parent: ViewGroup
    ): BaseWidgetVH? {
        // A non-empty componentStyleCode wins; for example, with an empty style code and
        // widgetType set, widgetType becomes the lookup key.
        val type = widgetsBean.componentStyleCode.ifEmpty { widgetsBean.widgetType }
        val creator = get(type) ?: return null
        val vh = creator.create(activity, parent)
        vh.widgetType = type
        vh.actionInfo = creator.actionTip
        vh.widgetCustomBean.apply {
            widgetType = type
            // An empty resId is stored as null, not as an empty string.
            resId = widgetsBean.resId.ifEmpty { null }
            resType = widgetsBean.resType
            userRange = widgetsBean.userRange
        }
        vh.initDefaultConfig(vh.widgetCustomBean)
        return vh
    }
}
