/*
 * Nests request-body data classes in an interface; a user deletion wraps mobile and verifyCode
 * params with an appId.
 */
package com.prirovio.fundesktopcomponent.api

interface ApiService {

    // Request bodies for deleting a log wallpaper canvas and deleting a user.
    data class DeleteLogWallpaperCanvasBody(
        val wallpaperCanvasId: String
    )

    /**
     * Callers need only supply channelParams, because appId takes its default literal when
     * omitted.
     */
    data class DeleteUserBody(
        val channelParams: DeleteUserChannelParams,
        val appId: String = "YOUR_APP_ID"
    )

    data class DeleteUserChannelParams(
        val mobile: String,
        val verifyCode: String
    )
}
