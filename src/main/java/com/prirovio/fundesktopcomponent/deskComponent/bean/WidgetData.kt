/*
 * Holds two process-wide flags in one lazily created singleton; @Volatile makes each write visible
 * across threads without locking.
 */
package com.prirovio.fundesktopcomponent.deskComponent.bean

/**
 * 进程内的组件状态：点了过期遮罩的组件 id（首页 onResume 取走后打开会员组件页），
 * 以及首页是否已打开。
 */
class WidgetData private constructor() {

    @Volatile
    var overDueWidgetId: Int? = null

    @Volatile
    var homePageActivityOpen: Boolean = false

    companion object {
        val instance: WidgetData by lazy { WidgetData() }
    }
}
