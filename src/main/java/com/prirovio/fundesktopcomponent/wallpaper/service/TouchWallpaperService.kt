/*
 * Shows TouchWallpaperStore's first image, centre-cropped, through the base engine without
 * periodic redraws.
 */
package com.prirovio.fundesktopcomponent.wallpaper.service

import android.content.Context
import com.prirovio.fundesktopcomponent.wallpaper.store.TouchWallpaperStore

/** 触摸动态壁纸：shows the image of [TouchWallpaperStore]. */
class TouchWallpaperService : ImageWallpaperService() {
    override fun loadFramePaths(context: Context): List<String> = TouchWallpaperStore.activeImagePaths(context)
}
