package com.prirovio.fundesktopcomponent.wallpaper.log.cutout

/** 入场动画时长（毫秒）。 */
private const val FLY_IN_MS = 450L
