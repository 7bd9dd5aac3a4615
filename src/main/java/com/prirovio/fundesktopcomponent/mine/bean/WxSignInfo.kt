package com.prirovio.fundesktopcomponent.mine.bean

/** The user's WeChat auto-renew contract (wechat/sign/subscription), shown and cancelled by its sign order id. */
data class WxSignInfo(
    val signOrderId: String = ""
)
