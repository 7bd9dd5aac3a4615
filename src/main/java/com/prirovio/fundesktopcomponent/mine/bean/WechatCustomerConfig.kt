package com.prirovio.fundesktopcomponent.mine.bean

/**
 * The customer-service config (aiCustomer/config): which channel serves the chat ("chatwoot" for the
 * in-app chat page at chatUrl, otherwise WeChat customer service), whether the WeChat entry is
 * switched on (enabled), and the WeChat enterprise id and service link the chat opens with.
 */
data class WechatCustomerConfig(
    val channel: String? = null,
    val chatUrl: String? = null,
    val enabled: Boolean = false,
    val corpId: String? = null,
    val kfUrl: String? = null
)
