/*
 * Opens a WeChat customer-service chat through the application's shared WeChat API, taking the
 * enterprise id and service link from WechatCustomerConfigHelper. The checks run in order, so a
 * missing WeChat app is reported before a missing configuration, and no request is sent when
 * either check fails.
 */
package com.prirovio.fundesktopcomponent.util

import android.content.Context
import com.prirovio.fundesktopcomponent.homepage.MyApplication
import com.prirovio.fundesktopcomponent.widget.MyToast
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat

/** 微信相关的跳转。 */
object WxApiUtils {

    /** 打开微信客服会话（企业 ID 与客服链接来自客服配置）；未装微信或未配置时提示。 */
    fun openWxServiceChat(context: Context) {
        val api = MyApplication.wxApi
        val config = WechatCustomerConfigHelper.config
        if (api == null || !api.isWXAppInstalled) {
            MyToast(context, "请先安装微信").show()
            return
        }
        if (config == null || config.corpId.isNullOrBlank() || config.kfUrl.isNullOrBlank()) {
            MyToast(context, "客服暂不可用，请稍后再试").show()
            return
        }
        val req = WXOpenCustomerServiceChat.Req()
        req.corpId = config.corpId
        req.url = config.kfUrl
        api.sendReq(req)
    }
}
