package com.prirovio.fundesktopcomponent.wallpaper.service

import android.content.Context
import android.os.SystemClock
import com.prirovio.fundesktopcomponent.wallpaper.diy.util.DiyLunboCarouselMode
import com.prirovio.fundesktopcomponent.wallpaper.store.DiyLunboWallpaperStore
import kotlin.random.Random

/**
 * DIY 轮播壁纸：the frames of [DiyLunboWallpaperStore]. It moves on each time the home screen shows,
 * or, with a frequency of some minutes, once that time has passed (checked every minute while
 * visible); to the next frame in ORDER mode, to another one at random in RANDOM mode.
 */
class DiyLunboWallpaperService : ImageWallpaperService() {

    private var index = 0
    private var step = 0
    private var changedAt = SystemClock.elapsedRealtime()

    override val refreshMillis: Long
        get() = if (DiyLunboWallpaperStore.getFrequency(this).minutes > 0) 60_000L else 0L

    override fun loadFramePaths(context: Context): List<String> = DiyLunboWallpaperStore.loadAbsolutePaths(context)

    override fun frameIndex(frameCount: Int, xOffset: Float, shownCount: Int): Int {
        if (frameCount == 0) return 0
        val minutes = DiyLunboWallpaperStore.getFrequency(this).minutes
        val now = SystemClock.elapsedRealtime()
        val shownStep = (shownCount - 1).coerceAtLeast(0)
        val due = if (minutes > 0) now - changedAt >= minutes * 60_000L else shownStep != step
        step = shownStep
        if (due) {
            changedAt = now
            index = if (DiyLunboWallpaperStore.getMode(this) == DiyLunboCarouselMode.RANDOM && frameCount > 1) {
                (index + 1 + Random.nextInt(frameCount - 1)) % frameCount
            } else {
                (index + 1) % frameCount
            }
        }
        return index % frameCount
    }
}
