package com.prirovio.fundesktopcomponent.wallpaper.store

/** Images of the time live wallpaper (files/time_wallpaper). */
object TimeWallpaperStore : ActiveImageStore("time_wallpaper")
