/*
 * A thin suspend wrapper that passes the body unchanged to updateLogWallpaperCanvas.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log

import com.prirovio.fundesktopcomponent.api.ApiService

internal suspend fun ApiService.submitCanvasUpdateRequest(
    body: ApiService.UpdateLogWallpaperCanvasBody
) = updateLogWallpaperCanvas(body)
