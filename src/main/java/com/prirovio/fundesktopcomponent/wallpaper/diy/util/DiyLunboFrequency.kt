package com.prirovio.fundesktopcomponent.wallpaper.diy.util

/** How often the DIY carousel wallpaper changes photo: a kind of interval and its length in minutes. */
data class DiyLunboFrequency(
    val type: Int,
    val minutes: Int,
)
