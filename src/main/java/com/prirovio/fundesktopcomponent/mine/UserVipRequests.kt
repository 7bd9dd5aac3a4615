/*
 * The VIP page's server calls: the price list, a normal order (Alipay or WeChat, after the page's
 * payway) and the WeChat auto-renew contract, which is then handed to WeChat for signing.
 */
package com.prirovio.fundesktopcomponent.mine

import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.api.BaseResult
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.homepage.MyApplication
import com.prirovio.fundesktopcomponent.mine.bean.PayResultData
import com.prirovio.fundesktopcomponent.mine.bean.VipPriceBean
import com.prirovio.fundesktopcomponent.util.Constant
import com.prirovio.fundesktopcomponent.util.EventBusNotifyEvent
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * The same app code is sent with every VIP request in this file.
 */
private const val APP_CODE = "qutuWallpaper"

/** 会员价格列表（空项去掉）。 */
suspend fun loadPriceList(): BaseResult<List<VipPriceBean>> {
    val res = RetrofitClient.getInstance().apiService.vipPriceList(APP_CODE)
    val list: List<VipPriceBean?>? = res.result
    // Null entries are dropped and a null list becomes empty, so callers always get a non-null
    // list, even when success is false.
    return BaseResult(res.success, res.code, res.message, list.orEmpty().filterNotNull())
}

/** 下单：支付方式取页面当前的 payway。 */
suspend fun createOrderRequest(productId: String, amount: String, activity: UserVipActivity): BaseResult<PayResultData> {
    // payType is read from the page's payway at call time, so the page must set its payway before
    // calling.
    val res = RetrofitClient.getInstance().apiService.createOrder(
        ApiService.CreateOrderBody(
            userId = Constant.uid,
            productId = productId,
            amount = amount,
            payType = activity.payway
        )
    )
    val data = res.result
    // Success means the server said so and sent data; with no data the caller gets an empty
    // PayResultData (orderNo "") and success false, so result never needs a null check.
    return BaseResult(res.success && data != null, res.code, res.message, data ?: PayResultData())
}

/**
 * 代扣下单：服务端建签约单，再拉起微信签约页（结果经 WXPayEntryActivity 以 EventBus 回到页面）。
 * 结束时关闭页面的加载框。
 */
suspend fun createWxDaikouOrderRequest(productId: String, amount: String, activity: UserVipActivity) {
    try {
        val res = RetrofitClient.getInstance().apiService.createWxDaikouOrder(
            ApiService.CreateDaiKouOrderBody(userId = Constant.uid, productId = productId, amount = amount)
        )
        val preEntrustwebId = res.result?.preEntrustwebId
        // A failed request or an empty pre-entrust id ends with a toast of the server's message,
        // or the default text when that message is empty; no WX_PAY_FAIL event is posted then.
        if (!res.success || preEntrustwebId.isNullOrEmpty()) {
            activity.toastShort(res.message.ifEmpty { "订单创建失败，请重试" })
            return
        }
        // The app-wide WeChat API is used when present, otherwise one is created from the app id
        // in resources.
        val api = MyApplication.wxApi ?: WXAPIFactory.createWXAPI(activity, activity.getString(R.string.wx_app_id), true)
        if (!api.isWXAppInstalled) {
            activity.toastShort("未安装微信")
            // Without WeChat the page gets WX_PAY_FAIL, the same as a failed payment.
            EventBus.getDefault().post(EventBusNotifyEvent(Constant.WX_PAY_FAIL))
            return
        }
        val req = WXOpenBusinessWebview.Req().apply {
            businessType = WX_PAPAY_BUSINESS_TYPE
            queryInfo = hashMapOf("pre_entrustweb_id" to preEntrustwebId)
        }
        // A false sendReq also posts WX_PAY_FAIL.
        if (!api.sendReq(req)) EventBus.getDefault().post(EventBusNotifyEvent(Constant.WX_PAY_FAIL))
    } catch (e: Exception) {
        // Network or parse errors only show the toast and post no event.
        activity.toastShort("订单创建失败，请重试")
    } finally {
        // finally runs on every path, the early returns included, so the loading dialog always
        // closes.
        activity.dismissLoadingDialog()
    }
}

/** 微信签约（纯签约）的 businessType。 */
private const val WX_PAPAY_BUSINESS_TYPE = 12
