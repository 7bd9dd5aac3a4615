/*
 * Pays an Alipay order string with Alipay's PayTask on a worker thread and hands the result map to
 * the caller's handler as Message(what = Constant.ALIPAY_FLAG, obj = map). PayTask needs the
 * Alipay app; where it is absent (as under Robolectric) the payment goes to the stand-in channel in
 * stubs/ (standin.pay.StandInAlipay), which never completes a payment.
 */
package com.prirovio.fundesktopcomponent.util.alipay

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Message
import com.alipay.sdk.app.PayTask
import com.prirovio.fundesktopcomponent.util.Constant
import standin.pay.StandInAlipay

class Alipay(private val activity: Activity, private val orderInfo: String, private val handler: Handler) {

    fun pay() {
        Thread {
            val result: Map<String?, String?> = if (isAlipayInstalled()) {
                PayTask(activity).payV2(orderInfo, true)
            } else {
                StandInAlipay.payV2(orderInfo)
            }
            handler.sendMessage(Message.obtain(handler, Constant.ALIPAY_FLAG, result))
        }.start()
    }

    private fun isAlipayInstalled(): Boolean = try {
        activity.packageManager.getPackageInfo(ALIPAY_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    companion object {
        const val ALIPAY_PACKAGE = "com.eg.android.AlipayGphone"
    }
}
