/*
 * The number comes from the phone_number string resource and is shown as text. It is also put in a
 * tel: Uri for ACTION_DIAL, which only opens the dialer with the number filled in, so no call
 * permission is needed.
 */
package com.prirovio.fundesktopcomponent.widget

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import com.prirovio.fundesktopcomponent.R

/** The phone customer service: shows the service number; "call" opens the dialer with it. */
class PhoneServiceDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_phone_service)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val number = context.getString(R.string.phone_number)
        findViewById<TextView>(R.id.tvPhone).text = number
        findViewById<TextView>(R.id.cancelTv).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.confirmTv).setOnClickListener {
            // If no app handles the dial intent, a toast is shown instead of a crash; either way,
            // the dialog is dismissed afterwards.
            try {
                context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
            } catch (e: ActivityNotFoundException) {
                MyToast(context, "无法拨打电话").show()
            }
            dismiss()
        }
    }
}
