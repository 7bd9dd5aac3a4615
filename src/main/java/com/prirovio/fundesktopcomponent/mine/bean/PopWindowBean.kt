package com.prirovio.fundesktopcomponent.mine.bean

/**
 * A popup configured on the server for a position (1 home, 2 VIP page after a cancelled payment):
 * its picture and title, the product it sells, and when it may show (triggerType 0 always, 1 only
 * when no phone-bill payment link was offered, 2 only when one was).
 */
data class PopWindowBean(
    val id: String? = null,
    val title: String? = null,
    val imageUrl: String? = null,
    val triggerType: Int = 0,
    val product: VipPriceBean? = null
) {
    fun hasValidId(): Boolean = !id.isNullOrBlank()
}
