/*
 * Defines the data shapes for two groups of requests: paged wallpaper canvas listings with their
 * members, and a one-key login body. Page wrappers hold canvas items, and each item lists member
 * infos. A login body wraps channel params, and its defaults come from Constant. Every field
 * except a login token or a member userId has a default, so partial payloads still build.
 */
package com.prirovio.fundesktopcomponent.api

import com.prirovio.fundesktopcomponent.util.Constant

/**
 * The nested data classes are referenced as ApiService.Name; the interface declares no methods of
 * its own.
 */
interface ApiService {

    // ==================== 壁纸画布接口 ====================

    /**
     * 壁纸画布项
     */
    data class LogWallpaperCanvasItem(
        val id: String? = null,
        val name: String? = null,
        val coverUrl: String? = null,
        val creatorUserId: String? = null,
        val role: Int = 0,
        val updateTime: String? = null,
        val users: List<LogWallpaperCanvasMemberInfo>? = null
    )

    /**
     * 成员
     */
    data class LogWallpaperCanvasMember(
        val userId: String,
        val userName: String? = null
    )

    /**
     * 成员信息
     */
    data class LogWallpaperCanvasMemberInfo(
        val userId: String? = null,
        val nickName: String? = null,
        val avatar: String? = null,
        val role: Int = 0
    )

    /**
     * 分页包装
     */
    data class LogWallpaperCanvasPage(
        val records: List<LogWallpaperCanvasItem>? = null,
        val total: Int = 0,
        val pageNum: Int = 1,
        val pageSize: Int = 10,
        val pages: Int = 0
    )

    // ==================== 一键登录接口 ====================

    data class OneKeyLoginBody(
        val channelCode: String = "CHUANG_LAN_FAST_LOGIN",
        val guestId: String = Constant.uid,
        val channelParams: OneKeyChannelParams
    )

    /**
     * Only token must be supplied. Kotlin evaluates default arguments on each construction, so the
     * Constant values are read at that moment rather than once.
     */
    data class OneKeyChannelParams(
        val token: String,
        val appVersion: String = Constant.appVersion,
        val deviceType: String = "android",
        val deviceInfo: String = Constant.deviceInfo,
        val oaId: String = Constant.oaId,
        val deviceId: String = Constant.androidId,
        val sourceChannel: String = Constant.sourceChannel,
        val subSourceChannel: String = Constant.subSourceChannel
    )

}
