package com.prirovio.fundesktopcomponent.wallpaper.log.cutout

import android.graphics.Bitmap
import android.graphics.Rect

/** 抠图结果：贴纸位图 + 它的包围盒。 */
internal data class CroppedSticker(val bitmap: Bitmap, val rect: Rect)
