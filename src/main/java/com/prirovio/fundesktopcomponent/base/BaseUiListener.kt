/*
 * The QQ SDK listener the app hands to share calls: the outcome of a completed request goes to
 * onCompleteValue; errors and cancellation keep the listener's default (nothing).
 */
package com.prirovio.fundesktopcomponent.base

import com.tencent.tauth.IUiListener

open class BaseUiListener(
    private val onCompleteValue: (Any?) -> Unit = {}
) : IUiListener {

    override fun onComplete(response: Any?) {
        onCompleteValue(response)
    }
}
