package com.prirovio.fundesktopcomponent.wallpaper.store

import android.content.Context

/** The video prepared for the video live wallpaper, in files/live_wallpaper. */
object LiveWallpaperStore : ActiveImageStore("live_wallpaper") {

    /** The prepared video when one is usable, else null. */
    fun ensurePlayablePath(context: Context): String? = activeImagePaths(context).firstOrNull()
}
