/*
 * Stand-in for Alipay's cashier where the real PayTask cannot run (no Alipay app, as on the JVM under
 * Robolectric): it answers the way PayTask does for a payment that was not made, resultStatus
 * "6001" (the cashier was left without paying). It never answers "9000": no payment completes here.
 */
package standin.pay

object StandInAlipay {

    const val STATUS_NOT_PAID = "6001"

    fun payV2(orderInfo: String): Map<String?, String?> = mapOf(
        "resultStatus" to STATUS_NOT_PAID,
        "result" to "",
        "memo" to if (orderInfo.isBlank()) "订单信息为空" else "用户中途取消"
    )
}
