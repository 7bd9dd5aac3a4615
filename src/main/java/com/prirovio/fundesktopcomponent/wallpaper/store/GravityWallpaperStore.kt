package com.prirovio.fundesktopcomponent.wallpaper.store

/** Images of the gravity live wallpaper (files/gravity_wallpaper). */
object GravityWallpaperStore : ActiveImageStore("gravity_wallpaper")
