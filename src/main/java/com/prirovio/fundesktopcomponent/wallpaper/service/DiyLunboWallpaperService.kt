package com.prirovio.fundesktopcomponent.wallpaper.service

import android.content.Context
import com.prirovio.fundesktopcomponent.wallpaper.store.DiyLunboWallpaperStore

/** DIY 轮播壁纸：the frames of [DiyLunboWallpaperStore], the next one each time the home screen shows. */
class DiyLunboWallpaperService : ImageWallpaperService() {

    override fun loadFramePaths(context: Context): List<String> = DiyLunboWallpaperStore.loadAbsolutePaths(context)

    override fun frameIndex(frameCount: Int, xOffset: Float, shownCount: Int): Int =
        if (frameCount == 0) 0 else (shownCount - 1).coerceAtLeast(0) % frameCount
}
