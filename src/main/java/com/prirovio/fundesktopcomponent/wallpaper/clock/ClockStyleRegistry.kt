package com.prirovio.fundesktopcomponent.wallpaper.clock

import android.graphics.Color

/** The clock wallpaper styles this app can draw: style code to its background and dial colours. */
object ClockStyleRegistry {

    class ClockStyle(val background: Int, val dial: Int, val hands: Int)

    val styles: Map<String, ClockStyle> = linkedMapOf(
        "1" to ClockStyle(Color.parseColor("#FF1E1E2E"), Color.parseColor("#FFF5F5F5"), Color.parseColor("#FF1E1E2E")),
        "2" to ClockStyle(Color.parseColor("#FFFFE4E1"), Color.parseColor("#FFFF8FA3"), Color.WHITE),
        "3" to ClockStyle(Color.parseColor("#FFE0FFFF"), Color.parseColor("#FF2E86AB"), Color.WHITE)
    )

    val supportedStyleCodes: Set<String> get() = styles.keys
}
