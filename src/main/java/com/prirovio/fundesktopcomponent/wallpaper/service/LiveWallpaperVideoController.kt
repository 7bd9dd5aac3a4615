package com.prirovio.fundesktopcomponent.wallpaper.service

import android.media.MediaPlayer
import android.os.Handler
import android.view.SurfaceHolder
import com.prirovio.fundesktopcomponent.util.L

/**
 * Plays one local video, muted and looping, onto a wallpaper engine's surface. The engine calls it
 * from [handler]'s thread. A surface change returns true when the video must be (re)started on
 * that surface.
 */
class LiveWallpaperVideoController(private val handler: Handler, private val tag: String) {

    private var player: MediaPlayer? = null
    private var holder: SurfaceHolder? = null
    private var path: String? = null
    private var prepared = false

    /** Starts [videoPath] on [surfaceHolder]'s surface, replacing whatever played before. */
    fun start(surfaceHolder: SurfaceHolder, videoPath: String) {
        releasePlayer()
        holder = surfaceHolder
        path = videoPath
        val surface = surfaceHolder.surface
        if (surface == null || !surface.isValid) return
        try {
            val mp = MediaPlayer()
            player = mp
            mp.setSurface(surface)
            mp.setDataSource(videoPath)
            mp.isLooping = true
            mp.setVolume(0f, 0f)
            mp.setOnPreparedListener { ready ->
                handler.post {
                    if (player === ready) {
                        prepared = true
                        ready.start()
                    }
                }
            }
            mp.setOnErrorListener { _, what, extra ->
                L.e("$tag: video error $what/$extra")
                true
            }
            mp.prepareAsync()
        } catch (e: Exception) {
            L.e("$tag: video start failed ${e.message}")
            releasePlayer()
        }
    }

    fun pause() {
        val mp = player ?: return
        if (prepared && mp.isPlaying) mp.pause()
    }

    fun resumeIfPrepared() {
        val mp = player ?: return
        if (prepared && !mp.isPlaying) mp.start()
    }

    fun onSurfaceCreated(surfaceHolder: SurfaceHolder?) {
        if (surfaceHolder != null) holder = surfaceHolder
    }

    /** True when nothing plays on [surfaceHolder] yet (a new surface, or no player). */
    fun onSurfaceChanged(surfaceHolder: SurfaceHolder, width: Int, height: Int): Boolean {
        val needsStart = player == null || holder !== surfaceHolder
        holder = surfaceHolder
        return needsStart
    }

    fun onSurfaceDestroyed() {
        releasePlayer()
        holder = null
    }

    fun release() {
        releasePlayer()
        holder = null
        path = null
    }

    private fun releasePlayer() {
        val mp = player ?: return
        player = null
        prepared = false
        runCatching { mp.stop() }
        mp.release()
    }
}
