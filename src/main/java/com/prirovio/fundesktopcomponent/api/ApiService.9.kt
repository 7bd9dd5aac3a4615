/*
 * Holds the request and response bodies for registering a push device, binding it to a user and
 * unbinding it. Requests take deviceId from Constant.androidId when each body is created, and use
 * a fixed appCode and platform.
 */
package com.prirovio.fundesktopcomponent.api

import com.prirovio.fundesktopcomponent.util.Constant

interface ApiService {

    /**
     * permissionStatus defaults to 1 here, while the bind body requires it.
     */
    data class PushDeviceRegisterBody(
        val registrationId: String,
        val permissionStatus: Int = 1,
        val deviceId: String = Constant.androidId,
        val appCode: String = "qutuWallpaper",
        val platform: String = "android"
    )


    /**
     * 设备绑定到用户接口。
     */
    data class PushDeviceBindBody(
        val userId: String,
        val registrationId: String,
        val permissionStatus: Int,
        val platform: String = "android",
        val deviceId: String = Constant.androidId,
        val appCode: String = "qutuWallpaper"
    )

    /**
     * Every field is nullable and defaults to null, so partial data still builds an instance.
     */
    data class PushDeviceInfo(
        val id: String? = null,
        val appCode: String? = null,
        val deviceId: String? = null,
        val registrationId: String? = null,
        val platform: String? = null,
        val permissionStatus: Int? = null,
        val validStatus: Int? = null,
        val lastActiveAt: String? = null,
        val createTime: String? = null
    )


    /**
     * Both IDs may be null; only deviceId and appCode always hold values.
     */
    data class PushDeviceUnbindBody(
        val userId: String? = null,
        val registrationId: String? = null,
        val deviceId: String = Constant.androidId,
        val appCode: String = "qutuWallpaper"
    )
}
