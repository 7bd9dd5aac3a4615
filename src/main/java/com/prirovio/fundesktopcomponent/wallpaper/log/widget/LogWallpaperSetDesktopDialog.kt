/*
 * A full-width, bottom-anchored dialog with confirm and skip buttons; both close it, but only
 * confirm then runs onConfirm.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import com.prirovio.fundesktopcomponent.databinding.DialogLogSetDesktopBinding
import com.prirovio.fundesktopcomponent.util.setOnSingleClickListener

internal class LogWallpaperSetDesktopDialog(
    context: Context,
    private val onConfirm: () -> Unit
) : Dialog(context) {
    private val binding: DialogLogSetDesktopBinding

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogLogSetDesktopBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window!!.apply {
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                gravity = Gravity.BOTTOM
            }
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        // dismiss runs before onConfirm, so the dialog is already closing when the callback acts.
        binding.confirmTv.setOnSingleClickListener { dismiss(); onConfirm() }
        // Skip only closes the dialog. Back or outside-touch cancel is not disabled here, so the
        // dialog can also close without onConfirm.
        binding.skipTv.setOnClickListener { dismiss() }
    }
}
