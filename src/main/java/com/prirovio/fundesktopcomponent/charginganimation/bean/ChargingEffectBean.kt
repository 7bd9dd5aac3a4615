package com.prirovio.fundesktopcomponent.charginganimation.bean

/** A charging effect of the resourceByType list: its name and cover picture. */
data class ChargingEffectBean(
    val name: String? = null,
    val coverUrl: String? = null
)
