/*
 * Defines request-body data classes nested in an interface. Callers supply the per-request fields,
 * and the rest fall back to defaults, several of which are read from Constant whenever an instance
 * is built.
 */
package com.prirovio.fundesktopcomponent.api

import com.prirovio.fundesktopcomponent.util.Constant

// Request-body data classes; their defaults are read from Constant.
interface ApiService {

    /**
     * Kotlin evaluates default arguments at each construction, so this picks up Constant's values
     * as they are at that call, while deviceType is always "android" unless passed.
     */
    data class CodeLoginChannelParams(
        val mobile: String,
        val verifyCode: String,
        val appVersion: String = Constant.appVersion,
        val deviceType: String = "android",
        val deviceInfo: String = Constant.deviceInfo,
        val oaId: String = Constant.oaId,
        val deviceId: String = Constant.androidId,
        val sourceChannel: String = Constant.sourceChannel,
        val subSourceChannel: String = Constant.subSourceChannel,
    )

    /**
     * Only bizType is required; appCode defaults to "qutuWallpaper".
     */
    data class CreateInviteCodeBody(
        val bizType: String,
        val appCode: String = "qutuWallpaper",
    )

    /**
     * amount is held as a String, so no numeric formatting or checking happens here.
     */
    data class CreateOrderBody(
        val userId: String,
        val productId: String,
        val amount: String,
        val payType: String,
        val appCode: String = "qutuWallpaper",
        val appVersion: String = Constant.appVersion,
    )

    /**
     * Carries the same fields as CreateOrderBody except payType.
     */
    data class CreateDaiKouOrderBody(
        val userId: String,
        val productId: String,
        val amount: String,
        val appCode: String = "qutuWallpaper",
        val appVersion: String = Constant.appVersion,
    )

}
