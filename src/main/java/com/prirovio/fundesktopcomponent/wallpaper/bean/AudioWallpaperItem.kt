package com.prirovio.fundesktopcomponent.wallpaper.bean

/** One sound of an audio wallpaper. */
data class AudioWallpaperItem(
    val audioUrl: String? = null,
    val text: String? = null
)
