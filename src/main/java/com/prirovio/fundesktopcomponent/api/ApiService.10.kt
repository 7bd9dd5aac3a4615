/*
 * Only data holders live here, with no methods or calls, so nothing here sends a request; several
 * bodies fill owner or app fields from defaults when the caller omits them.
 */
package com.prirovio.fundesktopcomponent.api

import com.prirovio.fundesktopcomponent.util.Constant

// Nested request and response data types of ApiService for event reporting, friend
// removal, channel sync, wallpaper canvas logging and wallpaper matting.
interface ApiService {

    /**
     * deviceId and appCode are default arguments, so Constant.androidId is read each time an item
     * is built without one, not once when the class loads.
     */
    data class PushEventItem(
        val eventId: String,
        val eventName: String,
        val eventTime: String? = null,
        val userId: String,
        val strategyId: String? = null,
        val taskId: String,
        val variantId: String? = null,
        val properties: Map<String, String>? = null,
        // 当前设备的 Android ID
        val deviceId: String = Constant.androidId,
        val appCode: String = "qutuWallpaper"
    )

    /**
     * One body carries a list, so several events travel together in a single report.
     */
    data class PushEventReportBody(val events: List<PushEventItem>)

    data class RemoveFriendBody(
        val friendUserId: String,
        val appCode: String = "qutuWallpaper"
    )

    /**
     * userId is read from Constant.uid at construction, so a body built before that value is set
     * keeps whatever it held then.
     */
    data class SyncChannelBody(
        val currentSubSourceChannel: String,
        val userId: String = Constant.uid
    )

    data class UpdateLogWallpaperCanvasBody(
        val wallpaperCanvasId: String,
        val name: String,
        val canvasJson: String,
        val coverUrl: String? = null
    )

    data class WallpaperMattingBody(
        val imageUrl: String,
        val appCode: String = "qutuWallpaper"
    )

    /**
     * Built with no arguments, a result has status 0 and null id, resultUrl and failReason.
     */
    data class WallpaperMattingResult(
        val id: String? = null,
        val status: Int = 0,
        val resultUrl: String? = null,
        val failReason: String? = null
    )
}
