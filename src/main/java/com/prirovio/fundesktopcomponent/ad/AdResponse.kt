package com.prirovio.fundesktopcomponent.ad

/** The ad access answer: which provider fills the placement ("selfOwned", "csj", …). */
data class AdResponse(
    val providerCode: String? = null,
    val placementId: String? = null
)
