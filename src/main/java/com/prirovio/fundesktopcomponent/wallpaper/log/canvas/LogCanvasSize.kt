package com.prirovio.fundesktopcomponent.wallpaper.log.canvas

/** The logical size of a log canvas: the 228×470 portrait frame that stickers are placed in. */
data class LogCanvasSize(
    val width: Int = 228,
    val height: Int = 470
)
