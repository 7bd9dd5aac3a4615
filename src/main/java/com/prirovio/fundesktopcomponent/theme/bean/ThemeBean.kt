package com.prirovio.fundesktopcomponent.theme.bean

/** One theme (catalog/v1/resourceDetail): the icons it offers for the desktop. */
class ThemeBean(
    val iconList: List<ThemeIconBean>? = null
)
