/*
 * Groups request body data classes inside ApiService as plain value holders with no shared state;
 * defaults such as Constant.uid are read when each object is built.
 */
package com.prirovio.fundesktopcomponent.api

import com.prirovio.fundesktopcomponent.util.Constant

interface ApiService {

    /**
     * 广告完成上报：广告位ID、用户标识、时间戳、事务ID、扩展字段
     */
    data class AdFinishBody(
        val placementAdId: String,
        val uid: String = Constant.uid,
        val timestamp: Long? = null,
        val transId: String? = null,
        val ext: Map<String, String>? = null
    )

    /**
     * 添加收藏
     */
    data class AddCollectBody(
        val uid: String,
        val componentId: String,
        val componentType: Int,
        val appCode: String = "qutuWallpaper"
    )

    /**
     * Same fields and defaults as AddCollectBody, but a distinct type.
     */
    data class CancelCollectBody(
        val uid: String,
        val componentId: String,
        val componentType: Int,
        val appCode: String = "qutuWallpaper"
    )

    /**
     * With canvasJson defaulting to an empty JSON object and users to null, only name is required.
     */
    data class AddLogWallpaperCanvasBody(
        val name: String,
        val canvasJson: String = "{}",
        val users: List<LogWallpaperCanvasMember>? = null,
        val appCode: String = "qutuWallpaper"
    )

    /**
     * Unlike AddLogWallpaperCanvasBody, users is required and non-null here.
     */
    data class AddLogWallpaperCanvasMembersBody(
        val wallpaperCanvasId: String,
        val users: List<LogWallpaperCanvasMember>,
        val appCode: String = "qutuWallpaper"
    )

    /**
     * Uses userId rather than uid, though it takes the same Constant.uid default.
     */
    data class CancelWxSignBody(
        val signOrderId: String,
        val userId: String = Constant.uid,
        val appCode: String = "qutuWallpaper"
    )

}
