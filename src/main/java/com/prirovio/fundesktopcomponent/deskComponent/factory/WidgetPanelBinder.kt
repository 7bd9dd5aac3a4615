/*
 * Connects the customise page's panels to the current preview holder. It tests the holder's
 * runtime class and calls that class's bindCustomVH with the panels taken from WidgetPanelHosts.
 * The when tests branches top to bottom and stops at the first match, so branch order matters for
 * related classes. A holder that matches no branch gets nothing bound. For PlainWidgetVH, the copy
 * and font-colour panels become null for the listed styles, and four styles get one extra panel
 * chosen by widgetType.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseWidgetVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.Anniversary01VH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.Battery07VH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.ElectronicBadgeVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.PhotoClickCarouselVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.PlainWidgetVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.RockingFun1VH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.RockingFun2VH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.WeatherWidgetVH

/**
 * 把定制页的面板交给当前组件预览：按预览类型调用它的 bindCustomVH。
 * 朴素预览的样式按其桌面组件读取的设置给面板：不画文案/字体颜色的不给这两个面板，
 * 读照片槽位、轮播照片与间隔、时间格式的另给相应面板。
 */
object WidgetPanelBinder {

    /** 桌面组件不画文案的样式（电量、日历、时钟、单图） */
    private val NO_COPY_STYLES = setOf("003", "004", "025", "046", "047", "048", "013", "020", "023")

    /** 桌面组件不用字体颜色的样式（单图） */
    private val NO_FONT_COLOR_STYLES = setOf("013", "020", "023")

    fun bind(vh: BaseWidgetVH, hosts: WidgetPanelHosts) {
        when (vh) {
            is Anniversary01VH -> vh.bindCustomVH(
                hosts.eventName(), hosts.eventDate(), hosts.fontColor(), hosts.bg(), hosts.transparentBg()
            )
            is Battery07VH -> vh.bindCustomVH(hosts.fontColor(), hosts.bg(), hosts.transparentBg())
            is RockingFun1VH -> vh.bindCustomVH(hosts.replacePhoto1(), hosts.bg(), hosts.transparentBg())
            is RockingFun2VH -> vh.bindCustomVH(hosts.replacePhoto1(), hosts.bg(), hosts.transparentBg())
            is ElectronicBadgeVH -> vh.bindCustomVH(hosts.replacePhoto1(), hosts.bg(), hosts.transparentBg())
            is PhotoClickCarouselVH -> vh.bindCustomVH(hosts.selectPhoto())
            is WeatherWidgetVH -> vh.bindCustomVH(hosts.city(), hosts.bg(), hosts.transparentBg())
            is PlainWidgetVH -> {
                // takeIf turns a panel into null for a listed style. For example, "003" is in
                // NO_COPY_STYLES but not in NO_FONT_COLOR_STYLES, so it gets a font colour panel
                // and a null copy panel, while "013" gets neither.
                vh.bindCustomVH(
                    hosts.copy().takeIf { vh.widgetType !in NO_COPY_STYLES },
                    hosts.fontColor().takeIf { vh.widgetType !in NO_FONT_COLOR_STYLES },
                    hosts.bg(),
                    hosts.transparentBg()
                )
                // Only these four codes add a panel; any other code, such as "003", stops after
                // the shared panels above.
                when (vh.widgetType) {
                    "004" -> vh.bindTimeFormatPanel(hosts.timeFormat())
                    "013" -> vh.bindPhotoSlotPanel(hosts.replacePhoto1(), 21)
                    "020" -> vh.bindPhotoSlotPanel(hosts.replacePhoto1(), 25)
                    "023" -> vh.bindCarouselPanels(hosts.selectPhoto(), hosts.carouselTime())
                }
            }
        }
    }
}
