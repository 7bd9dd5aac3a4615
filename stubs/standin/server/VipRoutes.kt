/*
 * Stand-in for the app server's membership routes (matrix/app/pay/…, popup-config, matchStrategyLinkV2):
 * the product list, order creation (Alipay order string or WeChat pay request), the WeChat auto-renew
 * contract request, the pay popups per position and the phone-bill payment links.
 * State lives in memory per server. Orders are created unpaid and stay so: no route here (or anywhere in
 * the stand-in) marks an order paid or changes a user's memberStatus, because the payment stand-ins never
 * complete a payment.
 */
package standin.server

import com.google.gson.JsonObject
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.WeakHashMap

/** The membership catalogue and orders of one stand-in server. */
class VipState {

    /** A product; [listed] false ones are sold only through a popup. productType 3 is WeChat auto-renew. */
    class Product(
        val id: String,
        val price: String,
        val productType: Int,
        val displayName: String,
        val listed: Boolean = true
    )

    class Order(
        val orderNo: String,
        val userId: String,
        val productId: String,
        val amount: String,
        val payType: String,
        val createdAt: Long,
        var status: String = STATUS_UNPAID
    )

    class SignOrder(
        val signOrderId: String,
        val userId: String,
        val productId: String,
        val preEntrustwebId: String,
        var status: String = STATUS_UNSIGNED
    )

    /** A pay popup for a position; triggerType 0 always, 1 only without a phone-bill link, 2 only with one. */
    class Popup(val id: String, val title: String, val triggerType: Int, val productId: String)

    /** Phones starting with one of [prefixes] are offered the phone-bill payment page at [url]. */
    class PayLink(val prefixes: List<String>, val url: String)

    private val random = SecureRandom()

    val products = mutableListOf(
        Product("vip_month", "19.9", 1, "月会员"),
        Product("vip_quarter", "49.9", 1, "季会员"),
        Product("vip_year", "99.0", 2, "年会员"),
        Product("vip_auto_month", "15.0", 3, "连续包月"),
        Product("vip_year_retain", "69.0", 2, "年会员限时特惠", listed = false)
    )
    val popups = mutableMapOf(
        1 to Popup("popup_home", "开通会员 畅享全部壁纸", 0, "vip_year"),
        2 to Popup("popup_pay_retain", "限时特惠 仅此一次", 1, "vip_year_retain")
    )
    val payLinks = mutableListOf<PayLink>()
    val orders = LinkedHashMap<String, Order>()
    val signOrders = LinkedHashMap<String, SignOrder>()

    var wxAppId = "wx0000000000000000"
    var alipayAppId = "2021000000000000"

    fun product(id: String?): Product? = products.firstOrNull { it.id == id }

    @Synchronized
    fun createOrder(user: AccountState.User, product: Product, amount: String, payType: String, now: Long = System.currentTimeMillis()): Order {
        val orderNo = "VIP" + now + (random.nextInt(900000) + 100000)
        return Order(orderNo, user.id, product.id, amount, payType, now).also { orders[orderNo] = it }
    }

    @Synchronized
    fun createSignOrder(user: AccountState.User, product: Product): SignOrder {
        val id = "SIGN" + System.currentTimeMillis() + (random.nextInt(900000) + 100000)
        return SignOrder(id, user.id, product.id, "pre" + randomHex(12)).also { signOrders[id] = it }
    }

    fun randomHex(bytes: Int): String = ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    fun matchPayLink(mobile: String?): PayLink? =
        if (mobile.isNullOrBlank()) null else payLinks.firstOrNull { link -> link.prefixes.any { mobile.startsWith(it) } }

    companion object {
        const val APP_CODE = "qutuWallpaper"
        const val STATUS_UNPAID = "UNPAID"
        const val STATUS_UNSIGNED = "UNSIGNED"
        val PAY_TYPES = setOf("alipay", "wechat")
    }
}

private val vipStates = WeakHashMap<StandInServer, VipState>()

/** This server's membership catalogue and orders. */
val StandInServer.vip: VipState
    get() = synchronized(vipStates) { vipStates.getOrPut(this) { VipState() } }

fun StandInServer.vipRoutes(): StandInServer = apply {
    route("GET", "matrix/app/pay/queryProduct") { call ->
        if (call.query["appCode"] != VipState.APP_CODE) return@route fail(400, "未知应用")
        ok(vip.products.filter { it.listed }.map { it.toBean() })
    }

    route("POST", "matrix/app/pay/createAppOrder") { call ->
        val user = call.currentUser() ?: return@route fail(401, "登录已失效，请重新登录")
        val body = call.json().asJsonObject
        if (body.text("userId") != user.id) return@route fail(403, "用户不一致")
        val product = vip.product(body.text("productId")) ?: return@route fail(400, "商品不存在")
        if (product.productType == 3) return@route fail(400, "自动续费商品请使用微信签约")
        val amount = body.text("amount") ?: ""
        if (amount.toBigDecimalOrNull()?.compareTo(product.price.toBigDecimal()) != 0) return@route fail(400, "订单金额不符")
        val payType = body.text("payType")
        if (payType !in VipState.PAY_TYPES) return@route fail(400, "不支持的支付方式")
        val order = vip.createOrder(user, product, product.price, payType!!)
        ok(
            if (payType == "alipay") mapOf("orderNo" to order.orderNo, "alipayOrderInfo" to alipayOrderInfo(order, product))
            else mapOf("orderNo" to order.orderNo, "wxPayInfo" to wxPayInfo(order))
        )
    }

    route("POST", "matrix/app/pay/wechat/sign/create") { call ->
        val user = call.currentUser() ?: return@route fail(401, "登录已失效，请重新登录")
        val body = call.json().asJsonObject
        if (body.text("userId") != user.id) return@route fail(403, "用户不一致")
        val product = vip.product(body.text("productId")) ?: return@route fail(400, "商品不存在")
        if (product.productType != 3) return@route fail(400, "该商品不支持自动续费")
        if (body.text("amount")?.toBigDecimalOrNull()?.compareTo(product.price.toBigDecimal()) != 0) return@route fail(400, "订单金额不符")
        val sign = vip.createSignOrder(user, product)
        ok(mapOf("signOrderId" to sign.signOrderId, "preEntrustwebId" to sign.preEntrustwebId))
    }

    route("GET", "matrix/app/popup-config/v1/query") { call ->
        if (call.query["appCode"] != VipState.APP_CODE) return@route fail(400, "未知应用")
        val position = call.query["positionType"]?.toIntOrNull() ?: return@route fail(400, "缺少位置")
        val popup = vip.popups[position] ?: return@route ok(null)
        val product = vip.product(popup.productId) ?: return@route ok(null)
        ok(mapOf("id" to popup.id, "title" to popup.title, "triggerType" to popup.triggerType, "product" to product.toBean()))
    }

    route("GET", "matrix/app/mobile-pay-link/matchStrategyLinkV2") { call ->
        val link = vip.matchPayLink(call.query["mobile"])
        ok(if (link == null) mapOf("openType" to 0) else mapOf("openType" to 1, "linkUrl" to link.url))
    }
}

private fun VipState.Product.toBean(): Map<String, Any?> =
    mapOf("id" to id, "price" to price, "productType" to productType, "displayName" to displayName)

/** An Alipay app-pay order string (unsigned: the stand-in has no merchant key). */
private fun StandInServer.alipayOrderInfo(order: VipState.Order, product: VipState.Product): String {
    val biz = gson.toJson(mapOf("out_trade_no" to order.orderNo, "total_amount" to order.amount, "subject" to product.displayName))
    return listOf(
        "app_id" to vip.alipayAppId,
        "biz_content" to biz,
        "charset" to "utf-8",
        "method" to "alipay.trade.app.pay",
        "timestamp" to order.createdAt.toString(),
        "version" to "1.0"
    ).joinToString("&") { (k, v) -> k + "=" + java.net.URLEncoder.encode(v, "UTF-8") }
}

/** A WeChat PayReq for the order; sign is a digest of its fields (the stand-in has no merchant key). */
private fun StandInServer.wxPayInfo(order: VipState.Order): Map<String, String> {
    val fields = sortedMapOf(
        "appId" to vip.wxAppId,
        "partnerId" to "1900000000",
        "prepayId" to "wx" + vip.randomHex(14),
        "packageValue" to "Sign=WXPay",
        "nonceStr" to vip.randomHex(16),
        "timeStamp" to (order.createdAt / 1000).toString()
    )
    val digest = MessageDigest.getInstance("SHA-256")
        .digest(fields.entries.joinToString("&") { "${it.key}=${it.value}" }.toByteArray())
        .joinToString("") { "%02X".format(it) }
    return fields + ("sign" to digest)
}

private fun JsonObject.text(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString
