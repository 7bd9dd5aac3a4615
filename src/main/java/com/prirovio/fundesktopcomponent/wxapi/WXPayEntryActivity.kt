/*
 * WeChat's answer to a pay request or an auto-renew contract signing: the result is posted as an
 * EventBusNotifyEvent (WX_PAY_SUCCESS / WX_PAY_CANCEL / WX_PAY_FAIL / WX_PAY_DAIKOU_SUCCESS) for
 * the VIP page, and the screen closes at once.
 */
package com.prirovio.fundesktopcomponent.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.homepage.MyApplication
import com.prirovio.fundesktopcomponent.util.Constant
import com.prirovio.fundesktopcomponent.util.EventBusNotifyEvent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    /**
     * Each launch is handed to the WeChat SDK at once; the activity shows nothing of its own.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent current when a new callback reaches an existing instance.
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent) {
        // Uses the app's shared WeChat API object if there is one, otherwise creates one with
        // wx_app_id. If the intent is not a WeChat callback, handleIntent returns false and the
        // screen closes at once; otherwise the SDK calls onReq or onResp.
        val api = MyApplication.wxApi ?: WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id))
        if (!api.handleIntent(intent, this)) finish()
    }

    /**
     * Requests from WeChat are not handled; the screen just closes.
     */
    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        // Maps type and error code to one event constant: ERR_OK, user cancel, or any other code
        // as failure. A signing success gets its own constant, but a cancelled or failed signing
        // reuses the pay constants, so listeners cannot tell it from a cancelled or failed
        // payment.
        val event = when (resp.type) {
            ConstantsAPI.COMMAND_PAY_BY_WX -> when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> Constant.WX_PAY_SUCCESS
                BaseResp.ErrCode.ERR_USER_CANCEL -> Constant.WX_PAY_CANCEL
                else -> Constant.WX_PAY_FAIL
            }
            // 代扣签约（微信内打开的签约页）
            ConstantsAPI.COMMAND_OPEN_BUSINESS_WEBVIEW -> when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> Constant.WX_PAY_DAIKOU_SUCCESS
                BaseResp.ErrCode.ERR_USER_CANCEL -> Constant.WX_PAY_CANCEL
                else -> Constant.WX_PAY_FAIL
            }
            else -> null
        }
        // Other response types post nothing, but the activity still closes.
        event?.let { EventBus.getDefault().post(EventBusNotifyEvent(it)) }
        finish()
    }
}
