/*
 * Shows LensStickerWallpaperStore's first image, centre-cropped, through the base engine without
 * periodic redraws.
 */
package com.prirovio.fundesktopcomponent.wallpaper.service

import android.content.Context
import com.prirovio.fundesktopcomponent.wallpaper.store.LensStickerWallpaperStore

/** 镜头贴纸动态壁纸：shows the image of [LensStickerWallpaperStore]. */
class LensStickerWallpaperService : ImageWallpaperService() {
    override fun loadFramePaths(context: Context): List<String> = LensStickerWallpaperStore.activeImagePaths(context)
}
