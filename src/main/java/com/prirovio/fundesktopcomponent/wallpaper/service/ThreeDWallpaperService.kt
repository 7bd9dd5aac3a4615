/*
 * Shows GravityWallpaperStore's first image, centre-cropped, through the base engine without
 * periodic redraws.
 */
package com.prirovio.fundesktopcomponent.wallpaper.service

import android.content.Context
import com.prirovio.fundesktopcomponent.wallpaper.store.GravityWallpaperStore

/** 3D动态壁纸：shows the image of [GravityWallpaperStore]. */
class ThreeDWallpaperService : ImageWallpaperService() {
    override fun loadFramePaths(context: Context): List<String> = GravityWallpaperStore.activeImagePaths(context)
}
