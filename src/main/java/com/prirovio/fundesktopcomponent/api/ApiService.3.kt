/*
 * Declares request body shapes nested in ApiService: Code gathers user, channel, page, event and
 * device fields, CodeLoginBody wraps an SMS code login, and ChannelParams bundles app and device
 * identity. Device and app fields default to values read from Constant at the moment each instance
 * is built.
 */
package com.prirovio.fundesktopcomponent.api

import com.prirovio.fundesktopcomponent.util.Constant

/**
 * Acts only as a namespace for the nested body types and declares no members of its own.
 */
interface ApiService {

    /**
     * Every nullable field has no default, so callers must pass each one explicitly, even as null;
     * only the origin, device type, deviceId and oaid fields can be omitted.
     */
    data class Code(
        // ====== 基础路由参数 ======
        val mobile: String?,          // 手机号
        val userId: String?,          // 用户ID

        // ====== 用户分类参数 ======
        val originType: String = "2", // 用户端类型
        val originName: String = "趣图壁纸APP", // 具体产品名称

        // ====== 渠道参数 ======
        val channel: String?,         // 渠道
        val subChannel: String?,      // 子渠道
        val pageName: String?,        // 当前页面名称
        val source: String?,          // 来源
        val eventName: String?,       // 事件名称
        val eventChildCode: String?,  // 事件码
        val provinceName: String?,    // 地区
        val trigger: String?,         // 触发路径
        val prevPage: String?,        // 上个页面路径
        val nextPage: String?,        // 下个页面路径
        val subStatus: String?,       // 子状态

        // ====== APP端必要参数 ======
        val isLogin: String?,                // 是否登录
        val ip: String?,                     // 用户IP
        val isp: String?,                    // 用户运营商名称
        val appVersion: String?,             // 客户端程序版本
        val userDeviceType: String = "安卓",  // 用户端设备类型
        val deviceId: String = Constant.androidId,                  // 用户端硬件id
        val oaid: String = Constant.oaId,  //安卓系统设备ID
    )

    /**
     * channelCode falls back to SMS and guestId to Constant.uid, while channelParams has no
     * default and must always be supplied.
     */
    data class CodeLoginBody(
        val channelCode: String = "SMS",
        val guestId: String = Constant.uid,
        val channelParams: CodeLoginChannelParams
    )

    /**
     * Only guestId is required; each omitted field takes the current Constant value at
     * construction, so later changes to Constant do not reach instances already built.
     */
    data class ChannelParams(
        val guestId: String,
        val appVersion: String = Constant.appVersion,
        val deviceType: String = "android",
        val deviceInfo: String = Constant.deviceInfo,
        val oaId: String = Constant.oaId,
        val deviceId: String = Constant.androidId,
        val sourceChannel: String = Constant.sourceChannel,
        val subSourceChannel: String = Constant.subSourceChannel
    )
}
