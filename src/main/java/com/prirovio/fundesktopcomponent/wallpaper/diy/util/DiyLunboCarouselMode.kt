package com.prirovio.fundesktopcomponent.wallpaper.diy.util

/** How the DIY carousel wallpaper steps through its photos; a saved work records it by name. */
enum class DiyLunboCarouselMode {
    ORDER,
    RANDOM,
}
