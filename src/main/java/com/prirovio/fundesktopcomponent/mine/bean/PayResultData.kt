package com.prirovio.fundesktopcomponent.mine.bean

/** A created order: Alipay's order string or WeChat's pay request, whichever the pay type asked for. */
data class PayResultData(
    val orderNo: String = "",
    val alipayOrderInfo: String? = null,
    val wxPayInfo: WxPayInfo? = null
)

/** The fields of a WeChat pay request (PayReq). */
data class WxPayInfo(
    val appId: String? = null,
    val partnerId: String? = null,
    val prepayId: String? = null,
    val packageValue: String? = null,
    val nonceStr: String? = null,
    val timeStamp: String? = null,
    val sign: String? = null
)
