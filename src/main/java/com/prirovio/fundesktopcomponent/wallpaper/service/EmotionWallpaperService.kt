/*
 * Shows EmotionWallpaperStore's first image, centre-cropped, through the base engine without
 * periodic redraws.
 */
package com.prirovio.fundesktopcomponent.wallpaper.service

import android.content.Context
import com.prirovio.fundesktopcomponent.wallpaper.store.EmotionWallpaperStore

/** 表情动态壁纸：shows the image of [EmotionWallpaperStore]. */
class EmotionWallpaperService : ImageWallpaperService() {
    override fun loadFramePaths(context: Context): List<String> = EmotionWallpaperStore.activeImagePaths(context)
}
