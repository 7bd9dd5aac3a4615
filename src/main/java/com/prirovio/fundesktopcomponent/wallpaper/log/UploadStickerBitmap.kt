/*
 * Hands the bitmap to ossUploader.uploadPng with the label sticker and returns the string it gives
 * back.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log

import android.graphics.Bitmap

internal suspend fun LogWallpaperCutoutActivity.uploadStickerBitmap(bitmap: Bitmap): String {
    return ossUploader.uploadPng(this, bitmap, "sticker")
}
