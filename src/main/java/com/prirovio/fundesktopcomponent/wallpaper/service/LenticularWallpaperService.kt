package com.prirovio.fundesktopcomponent.wallpaper.service

import android.content.Context
import com.prirovio.fundesktopcomponent.wallpaper.store.DiyGuangshanWallpaperStore
import com.prirovio.fundesktopcomponent.wallpaper.store.LenticularWallpaperStore

/**
 * 光栅壁纸：flips between its frames as the home screen scrolls. It shows the DIY lenticular work
 * while that is enabled, otherwise the stock frames of [LenticularWallpaperStore].
 */
class LenticularWallpaperService : ImageWallpaperService() {

    override fun loadFramePaths(context: Context): List<String> =
        if (DiyGuangshanWallpaperStore.isEnabled(context)) {
            DiyGuangshanWallpaperStore.loadAbsolutePaths(context)
        } else {
            LenticularWallpaperStore.activeImagePaths(context)
        }

    override fun frameIndex(frameCount: Int, xOffset: Float, shownCount: Int): Int =
        (xOffset.coerceIn(0f, 1f) * frameCount).toInt().coerceAtMost(frameCount - 1)
}
