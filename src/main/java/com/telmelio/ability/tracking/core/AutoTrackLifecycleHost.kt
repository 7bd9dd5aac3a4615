package com.telmelio.ability.tracking.core

/**
 * 自动采集的生命周期来源：宿主把前后台切换、页面展示和元素点击报给 [Listener]。
 * 引擎在 setAutoTrackLifecycleHost 时挂上自己的 Listener，换宿主或传 null 时摘下。
 */
interface AutoTrackLifecycleHost {
    fun setListener(listener: Listener?)

    interface Listener {
        fun onAppForeground()
        fun onAppBackground()
        fun onPageShown(pageId: String, pageClassName: String, pageName: String?)
        /** [elementTag] 为该 View 的 [System.identityHashCode]。 */
        fun onElementClicked(elementTag: Int, elementId: String?, elementName: String?)
    }
}
