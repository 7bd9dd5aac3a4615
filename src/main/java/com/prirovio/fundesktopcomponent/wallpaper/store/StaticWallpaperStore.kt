package com.prirovio.fundesktopcomponent.wallpaper.store

import android.content.Context

/** The image prepared for the static (home or lock) wallpaper, in files/static_wallpaper. */
object StaticWallpaperStore : ActiveImageStore("static_wallpaper") {

    /** The prepared image when one is usable, else null (the caller's file is used). */
    fun ensurePlayablePath(context: Context): String? = activeImagePaths(context).firstOrNull()
}
