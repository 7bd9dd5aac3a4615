/*
 * A spinner dialog whose message can be set before or after it is shown: the text is kept in
 * message and copied to the layout's view in onCreate and on each setMessage.
 */
package com.prirovio.fundesktopcomponent.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.prirovio.fundesktopcomponent.R

/** A small non-cancelable dialog with a spinner and a message. */
class LoadingDialog(context: Context, private var message: String = "") : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        showMessage()
    }

    fun setMessage(text: String) {
        message = text
        showMessage()
    }

    private fun showMessage() {
        // Before onCreate the view does not exist yet, so the lookup gives null and the text waits
        // in message until onCreate.
        findViewById<TextView>(R.id.loadingMessageTv)?.text = message
    }
}
