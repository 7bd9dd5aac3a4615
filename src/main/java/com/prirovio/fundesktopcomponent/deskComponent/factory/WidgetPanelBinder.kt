package com.prirovio.fundesktopcomponent.deskComponent.factory

import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseWidgetVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.Anniversary01VH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.Battery07VH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.ElectronicBadgeVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.PhotoClickCarouselVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.PlainWidgetVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.RockingFun1VH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH.RockingFun2VH

/**
 * 把定制页的面板交给当前组件预览：按预览类型调用它的 bindCustomVH。
 */
object WidgetPanelBinder {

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
            is PlainWidgetVH -> vh.bindCustomVH(
                hosts.copy(), hosts.fontColor(), hosts.bg(), hosts.transparentBg()
            )
        }
    }
}
