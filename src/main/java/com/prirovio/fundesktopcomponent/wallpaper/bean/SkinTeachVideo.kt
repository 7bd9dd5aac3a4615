package com.prirovio.fundesktopcomponent.wallpaper.bean

/** A tutorial video, known by its code (e.g. "keyboard_skin"). */
data class SkinTeachVideo(
    val code: String? = null,
    val videoUrl: String? = null
)
