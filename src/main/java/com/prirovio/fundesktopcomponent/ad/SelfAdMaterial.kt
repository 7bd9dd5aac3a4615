package com.prirovio.fundesktopcomponent.ad

/** A self-owned ad: its id, material and the page a click opens. */
data class SelfAdMaterial(
    val adId: String? = null,
    val materialId: String? = null,
    val jumpSource: String? = null,
    /** The picture the ad shows. */
    val materialUrl: String? = null
)
