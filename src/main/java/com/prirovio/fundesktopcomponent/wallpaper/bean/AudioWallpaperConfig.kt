package com.prirovio.fundesktopcomponent.wallpaper.bean

/** The picture and sounds of an "image + sound" wallpaper (functionType 9). */
data class AudioWallpaperConfig(
    val imageUrl: String? = null,
    val audioItem: List<AudioWallpaperItem>? = null
)
