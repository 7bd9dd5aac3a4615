package com.prirovio.fundesktopcomponent.mine.bean

/** A membership product. productType 3 is the WeChat auto-renew (daikou) product. */
data class VipPriceBean(
    val id: String? = null,
    val price: String? = null,
    val productType: Int = 0,
    val displayName: String? = null,
    var isSelected: Boolean = false
)
