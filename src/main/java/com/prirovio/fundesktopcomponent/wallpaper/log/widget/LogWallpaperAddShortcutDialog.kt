/*
 * Bottom dialog offering to pin the canvas as a desktop shortcut after the log wallpaper was set.
 * Confirming closes the dialog and runs onConfirm; "skip" only closes it.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import com.prirovio.fundesktopcomponent.databinding.DialogLogAddShortcutBinding
import com.prirovio.fundesktopcomponent.util.setOnSingleClickListener

internal class LogWallpaperAddShortcutDialog(
    context: Context,
    private val onConfirm: () -> Unit
) : Dialog(context) {
    private val binding: DialogLogAddShortcutBinding

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogLogAddShortcutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window!!.apply {
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                gravity = Gravity.BOTTOM
            }
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        binding.confirmTv.setOnSingleClickListener { dismiss(); onConfirm() }
        binding.skipTv.setOnClickListener { dismiss() }
    }
}
