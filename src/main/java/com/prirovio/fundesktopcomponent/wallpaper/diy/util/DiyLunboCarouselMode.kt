package com.prirovio.fundesktopcomponent.wallpaper.diy.util

/** How a carousel DIY wallpaper moves to its next picture; a work keeps it by name. */
enum class DiyLunboCarouselMode {
    /** On each unlock. */
    UNLOCK,
    /** On each double tap of the home screen. */
    DOUBLE_TAP,
    /** Every [DiyLunboFrequency] interval. */
    TIMED
}
