package com.prirovio.fundesktopcomponent.wallpaper.diy.util

/** The interval of a timed carousel: its option type and its length in minutes (kept with a work). */
data class DiyLunboFrequency(val type: Int, val minutes: Int)
