package com.prirovio.fundesktopcomponent.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.wallpaper.util.WallpaperCachedVideoPlayer

/**
 * A dialog that plays a tutorial video on a loop, muted, under an optional title; "我知道了" or
 * cancelling closes it and releases the player, then [onClosed] runs.
 */
open class VideoTipDialog(
    context: Context,
    private val layoutRes: Int,
    private val title: String?,
    private val videoUrl: String,
    private val onClosed: (() -> Unit)? = null
) : Dialog(context) {

    private var player: ExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutRes)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<TextView>(R.id.tipTitleTv).apply {
            text = title.orEmpty()
            visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        val exo = ExoPlayer.Builder(context).build().apply {
            repeatMode = Player.REPEAT_MODE_ALL
            volume = 0f
            playWhenReady = true
        }
        player = exo
        findViewById<PlayerView>(R.id.tipPlayerView).player = exo
        WallpaperCachedVideoPlayer.prepare(context, exo, videoUrl)
        findViewById<TextView>(R.id.tipCloseTv).setOnClickListener { dismiss() }
        setOnDismissListener {
            findViewById<PlayerView>(R.id.tipPlayerView).player = null
            player?.release()
            player = null
            onClosed?.invoke()
        }
    }
}

/** Tutorial video with a title, e.g. how to set a keyboard skin. */
class ExplainTipDialog(context: Context, title: String, videoUrl: String) :
    VideoTipDialog(context, R.layout.dialog_explain_tip, title, videoUrl)

/** Tutorial on setting the lock-screen background; [onClose] runs when it closes. */
class LockBackgroundTutorialDialog(context: Context, videoUrl: String, onClose: () -> Unit) :
    VideoTipDialog(context, R.layout.dialog_lock_background_tutorial, "设置锁屏背景教程", videoUrl, onClose)
