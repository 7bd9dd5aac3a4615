package com.prirovio.fundesktopcomponent.mine.bean

/** The WeChat auto-renew contract request (wechat/sign/create): the pre-entrust id WeChat signs with. */
data class WxDaikouPreIdData(
    val signOrderId: String? = null,
    val preEntrustwebId: String? = null
)
