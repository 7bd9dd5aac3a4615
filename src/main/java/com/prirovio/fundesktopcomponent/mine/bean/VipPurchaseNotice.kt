package com.prirovio.fundesktopcomponent.mine.bean

import androidx.annotation.DrawableRes

/** One "recent purchase" line of the VIP page's marquee: masked phone, product and avatar (null: default head). */
data class VipPurchaseNotice(
    val maskedPhone: String,
    val productName: String,
    @DrawableRes val avatarRes: Int?
)
