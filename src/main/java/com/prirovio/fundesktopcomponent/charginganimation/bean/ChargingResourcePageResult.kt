package com.prirovio.fundesktopcomponent.charginganimation.bean

/** One page of the resourceByType list, items parsed as T, and how many there are in all. */
data class ChargingResourcePageResult<T>(
    val records: List<T>? = null,
    val total: Int = 0
)
