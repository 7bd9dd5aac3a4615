/*
 * The first-visit guide of the log wallpaper: what a shared canvas is, in three steps. Shown once
 * per install (showIfNeeded records it); the close and invite buttons both close it, the page
 * behind carrying on with its own invite entry.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.prirovio.fundesktopcomponent.databinding.DialogLogWallpaperGuideBinding

class LogWallpaperGuideDialog(context: Context) : Dialog(context) {
    private val binding: DialogLogWallpaperGuideBinding

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogLogWallpaperGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window!!.apply {
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                gravity = Gravity.CENTER
            }
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        // The picture stands for the header; the player stays hidden while no clip is given.
        binding.topPlayerView.visibility = View.GONE
        binding.closeIv.setOnClickListener { dismiss() }
        binding.inviteTv.setOnClickListener { dismiss() }
    }

    companion object {
        private const val PREF_NAME = "log_wallpaper"
        private const val KEY_GUIDE_SHOWN = "guide_dialog_shown"

        /** Shows the guide the first time only; later calls do nothing. */
        fun showIfNeeded(activity: Activity) {
            if (activity.isFinishing || activity.isDestroyed) return
            val prefs = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            if (prefs.getBoolean(KEY_GUIDE_SHOWN, false)) return
            prefs.edit().putBoolean(KEY_GUIDE_SHOWN, true).apply()
            LogWallpaperGuideDialog(activity).show()
        }
    }
}
