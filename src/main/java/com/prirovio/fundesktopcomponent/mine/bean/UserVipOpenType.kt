package com.prirovio.fundesktopcomponent.mine.bean

/**
 * How membership is offered to a user (matchStrategyLinkV2): openType [OPEN_TYPE_H5] with the
 * phone-bill payment page in linkUrl, or [OPEN_TYPE_APP] for the app's own pay page.
 */
data class UserVipOpenType(
    val openType: Int = OPEN_TYPE_APP,
    val linkUrl: String? = null
) {
    companion object {
        const val OPEN_TYPE_APP = 0
        const val OPEN_TYPE_H5 = 1
    }
}
