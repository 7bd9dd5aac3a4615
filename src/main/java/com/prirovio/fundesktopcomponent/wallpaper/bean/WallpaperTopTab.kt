package com.prirovio.fundesktopcomponent.wallpaper.bean

/** A catalog node of catalog/v1/list with its children; styleCode says what a node opens. */
data class WallpaperTopTab(
    val styleCode: String? = null,
    val childrenList: List<WallpaperTopTab> = emptyList()
)
