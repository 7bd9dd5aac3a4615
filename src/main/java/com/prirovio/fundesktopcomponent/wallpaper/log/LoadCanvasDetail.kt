/*
 * Fetches the canvas detail for the activity's wallpaperCanvasId through the shared Retrofit
 * client and returns the wrapped result unchanged; any exception reaches the caller.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log

import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.api.BaseResult
import com.prirovio.fundesktopcomponent.api.RetrofitClient

internal suspend fun LogWallpaperCutoutActivity.loadCanvasDetail(): BaseResult<ApiService.LogWallpaperCanvasDetail> {
    return RetrofitClient.getInstance()
        .apiService
        .getLogWallpaperCanvasDetail(wallpaperCanvasId)
}
