/*
 * Does the same as submitCanvasUpdateRequest, passing the body straight to
 * updateLogWallpaperCanvas.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log

import com.prirovio.fundesktopcomponent.api.ApiService

internal suspend fun ApiService.submitCanvasUpdateResult(
    body: ApiService.UpdateLogWallpaperCanvasBody
) = updateLogWallpaperCanvas(body)
