package com.prirovio.fundesktopcomponent.wallpaper.store

/** Images of the touch live wallpaper (files/touch_wallpaper). */
object TouchWallpaperStore : ActiveImageStore("touch_wallpaper")
