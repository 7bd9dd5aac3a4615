package com.prirovio.fundesktopcomponent.deskComponent.bean

/** One page of widgets of catalog/v1/resourceList. */
data class WidgetsResult(
    val list: List<WidgetsBean>? = null,
    val total: Int = 0
)
