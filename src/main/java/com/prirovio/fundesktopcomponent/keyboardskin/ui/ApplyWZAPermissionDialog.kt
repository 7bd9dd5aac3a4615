/*
 * Wraps the permission layout in a plain dialog; the binding is inflated at construction, so
 * callers can wire cancelTv and confirmTv before show(), and onCreate only attaches it.
 */
package com.prirovio.fundesktopcomponent.keyboardskin.ui

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import com.prirovio.fundesktopcomponent.databinding.DialogPermissionWzaBinding

/** Asks for the accessibility (无障碍) permission; the caller acts on cancelTv / confirmTv. */
class ApplyWZAPermissionDialog(activity: Activity) : Dialog(activity) {

    val binding: DialogPermissionWzaBinding = DialogPermissionWzaBinding.inflate(activity.layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Clears the default dialog window background so only the layout's own content is drawn.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
