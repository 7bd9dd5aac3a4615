package com.prirovio.fundesktopcomponent.wallpaper.bean

/** One page of resources of catalog/v1/resourceList. */
data class WallpaperResult(
    val records: List<WallpaperBean>? = null
)
