/*
 * Groups the API's request and response body types as data classes nested in one interface, so
 * callers build them with named arguments and let defaults fill the fixed fields.
 */
package com.prirovio.fundesktopcomponent.api

import com.prirovio.fundesktopcomponent.util.Constant

// Nested request and response body data classes of the API.
interface ApiService {

    /**
     * Only mobile has to be given, and appId takes its default when left out.
     */
    data class GetVerifyCodeBody(
        val mobile: String,
        val appId: String = "YOUR_APP_ID"
    )

    /**
     * channelParams has no default, so every guest login body must supply one, while channelCode
     * falls back to GUEST.
     */
    data class GuestLoginBody(
        val channelCode: String = "GUEST",
        val channelParams: ChannelParams
    )

    /**
     * Every field has a default, so GetAliOssSignBody() with no arguments asks for a png image
     * under qutuWallpaper.
     */
    data class GetAliOssSignBody(
        val suffix: String = "png",
        val mediaType: String = "image",
        val appCode: String = "qutuWallpaper"
    )

    /**
     * Kotlin evaluates the channel defaults from Constant at each construction that omits them,
     * not once when the class loads.
     */
    data class GetSelfAdInfoBody(
        val uid: String,
        val positionId: String,
        val userScopeMask: Int,
        val sourceChannel: String = Constant.sourceChannel,
        val subSourceChannel: String = Constant.subSourceChannel
    )

    /**
     * Every field defaults to null or zero, so LogWallpaperCanvasDetail() builds with no arguments
     * and readers must handle null values.
     */
    data class LogWallpaperCanvasDetail(
        val id: String? = null,
        val name: String? = null,
        val coverUrl: String? = null,
        val creatorUserId: String? = null,
        val maxUserCount: Int = 0,
        val canvasJson: String? = null,
        val role: Int = 0,
        val updateTime: String? = null
    )

    /**
     * All three fields default to null, so code that shows an inviter must cope with a missing
     * name or avatar.
     */
    data class InviteInviter(
        val userId: String? = null,
        val nickName: String? = null,
        val avatar: String? = null
    )

}
