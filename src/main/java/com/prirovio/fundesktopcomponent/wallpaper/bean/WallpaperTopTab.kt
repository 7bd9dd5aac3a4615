package com.prirovio.fundesktopcomponent.wallpaper.bean

/**
 * A catalog node of catalog/v1/list with its children; styleCode says what a node opens, id is the
 * catalog's id (for resourceList) and name its title.
 */
data class WallpaperTopTab(
    val id: String? = null,
    val name: String? = null,
    val styleCode: String? = null,
    val childrenList: List<WallpaperTopTab> = emptyList()
)
