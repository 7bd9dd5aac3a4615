package com.prirovio.fundesktopcomponent.wallpaper.bean

/** One title of a tab strip (TitleAdapter). */
data class TitleItem(
    val name: String
)
