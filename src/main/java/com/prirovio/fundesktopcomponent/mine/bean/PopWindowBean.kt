package com.prirovio.fundesktopcomponent.mine.bean

/** A popup configured on the server for a position. */
data class PopWindowBean(
    val id: String? = null
) {
    fun hasValidId(): Boolean = !id.isNullOrBlank()
}
