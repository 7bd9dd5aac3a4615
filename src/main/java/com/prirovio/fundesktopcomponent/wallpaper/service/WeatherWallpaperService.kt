/*
 * Shows WeatherWallpaperStore's first image, centre-cropped, through the base engine without
 * periodic redraws.
 */
package com.prirovio.fundesktopcomponent.wallpaper.service

import android.content.Context
import com.prirovio.fundesktopcomponent.wallpaper.store.WeatherWallpaperStore

/** 天气动态壁纸：shows the image of [WeatherWallpaperStore]. */
class WeatherWallpaperService : ImageWallpaperService() {
    override fun loadFramePaths(context: Context): List<String> = WeatherWallpaperStore.activeImagePaths(context)
}
