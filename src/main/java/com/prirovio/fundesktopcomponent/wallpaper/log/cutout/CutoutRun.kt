package com.prirovio.fundesktopcomponent.wallpaper.log.cutout

import android.graphics.Bitmap
import android.graphics.Rect

/**
 * 一次抠图 run：
 * - [sticker] 贴纸位图，可为 null
 * - [stickerRect] 贴纸的包围盒，可为 null
 */
data class CutoutRun(
    val sticker: Bitmap?,
    val stickerRect: Rect? = null,
)
