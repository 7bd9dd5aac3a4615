/*
 * Sends a WeChat pay request (PayReq) through the app's WeChat API. WeChat answers in
 * wxapi.WXPayEntryActivity, which posts the result as an EventBusNotifyEvent; when the request
 * cannot even be sent (WeChat not installed, as under Robolectric) the failure is posted here.
 */
package com.prirovio.fundesktopcomponent.util.wxpay

import android.app.Activity
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.homepage.MyApplication
import com.prirovio.fundesktopcomponent.mine.bean.WxPayInfo
import com.prirovio.fundesktopcomponent.util.Constant
import com.prirovio.fundesktopcomponent.util.EventBusNotifyEvent
import com.prirovio.fundesktopcomponent.widget.MyToast
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

class WxPay(private val activity: Activity, private val wxPayInfo: WxPayInfo) {

    fun pay() {
        val appId = wxPayInfo.appId ?: activity.getString(R.string.wx_app_id)
        val api = MyApplication.wxApi ?: WXAPIFactory.createWXAPI(activity, appId, true)
        if (!api.isWXAppInstalled) {
            MyToast(activity, "未安装微信").show()
            EventBus.getDefault().post(EventBusNotifyEvent(Constant.WX_PAY_FAIL))
            return
        }
        val req = PayReq().apply {
            this.appId = appId
            partnerId = wxPayInfo.partnerId
            prepayId = wxPayInfo.prepayId
            packageValue = wxPayInfo.packageValue
            nonceStr = wxPayInfo.nonceStr
            timeStamp = wxPayInfo.timeStamp
            sign = wxPayInfo.sign
        }
        if (!api.sendReq(req)) {
            EventBus.getDefault().post(EventBusNotifyEvent(Constant.WX_PAY_FAIL))
        }
    }
}
