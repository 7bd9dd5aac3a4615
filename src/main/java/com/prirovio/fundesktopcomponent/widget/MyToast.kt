package com.prirovio.fundesktopcomponent.widget

import android.content.Context
import android.widget.Toast

/** A short toast with the given text. */
class MyToast(private val context: Context, private val text: String) {
    fun show() {
        Toast.makeText(context.applicationContext ?: context, text, Toast.LENGTH_SHORT).show()
    }
}
