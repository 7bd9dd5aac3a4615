/*
 * Groups plain data classes that serve as request and user bodies; their default parameters fill
 * in fixed, device and app fields from Build and Constant, so callers supply only the values that
 * vary.
 */
package com.prirovio.fundesktopcomponent.api

import android.os.Build
import com.prirovio.fundesktopcomponent.util.Constant

interface ApiService {
    /**
     * Every field is nullable and defaults to null, so an instance can be built with any subset
     * missing.
     */
    data class FriendUser(
        val userId: String? = null,
        val nickName: String? = null,
        val avatar: String? = null
    )

    /**
     * Default values are evaluated on each construction, so Build fields and Constant.appVersion
     * are read when the body is created.
     */
    data class FeedbackBody(
        val uid: String,
        val contact: String,
        val content: String,
        val imageUrls: List<String>,
        val systemVersion: String = "Android ${Build.VERSION.RELEASE}",
        val mobileDeviceInfo: String = Build.MODEL,
        val deviceType: String = "android",
        val feedbackType: Int = 4,
        val appVersion: String = Constant.appVersion,
        val appCode: String = "qutuWallpaper"
    )
    data class GetAdInfoBody(
        val uid: String,
        val adScene: String,
        val adType: String,
        val userScope: String,
        val clientType: String = "Android",
        val appCode: String = "qutuWallpaper"
    )
    /**
     * Constant.uid, androidId and both channel values are read at construction, so they must
     * already be set when an instance is made.
     */
    data class EventReportBody(
        val oaid: String,
        val packageName: String,
        val ip: String,
        val ipv4: String,          // ipv4
        val ipv6: String,          // ipv6
        val ua: String,            // user-agent
        val userId: String = Constant.uid,
        val platform: String = "android",
        val deviceId: String = Constant.androidId,
        val sourceChannel: String = Constant.sourceChannel,
        val channel: String = Constant.subSourceChannel,
        val eventType: String = "active",
        val terminalType: String = "APP"
    )
}
