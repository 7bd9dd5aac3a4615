package com.prirovio.fundesktopcomponent.wallpaper.store

/** Images of the lens sticker live wallpaper (files/lens_sticker_wallpaper). */
object LensStickerWallpaperStore : ActiveImageStore("lens_sticker_wallpaper")
