package com.prirovio.fundesktopcomponent.mine.bean

import com.prirovio.fundesktopcomponent.deskComponent.bean.WidgetsBean

/** One page of the user's component favourites: the widget styles and how many there are in all. */
data class CollectResult(
    val list: List<WidgetsBean>? = null,
    val total: Int = 0
)
