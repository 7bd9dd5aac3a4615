package com.prirovio.fundesktopcomponent.wallpaper.util

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import com.prirovio.fundesktopcomponent.util.L

/**
 * Plays the sound clips of an audio wallpaper one at a time. [playNext] plays the clip at the next
 * index and moves the index on (wrapping to the first clip after the last), so each double tap
 * plays the following sound. [setOnPlayStateChanged] reports (clip index, playing) whenever a
 * clip starts, ends or is stopped.
 */
class AudioWallpaperPlayer(context: Context) {

    private val appContext = context.applicationContext
    private var paths: List<String> = emptyList()
    private var nextIndex = 0
    private var currentIndex = -1
    private var mediaPlayer: MediaPlayer? = null
    private var onPlayStateChanged: ((Int, Boolean) -> Unit)? = null

    fun setOnPlayStateChanged(listener: (index: Int, playing: Boolean) -> Unit) {
        onPlayStateChanged = listener
    }

    /** Replaces the clips; [startIndex] is the clip the next [playNext] plays (out of range → 0). */
    fun setPlaylist(paths: List<String>, startIndex: Int) {
        stop()
        this.paths = paths.toList()
        nextIndex = if (startIndex in this.paths.indices) startIndex else 0
    }

    fun hasPlaylist(): Boolean = paths.isNotEmpty()

    /** Index that the next [playNext] will play. */
    fun peekNextIndex(): Int = nextIndex

    fun playNext() {
        if (paths.isEmpty()) return
        val index = nextIndex
        nextIndex = (index + 1) % paths.size
        stop()
        try {
            val player = MediaPlayer()
            mediaPlayer = player
            player.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            player.setDataSource(paths[index])
            player.setOnCompletionListener { finished ->
                if (mediaPlayer === finished) {
                    releasePlayer()
                    onPlayStateChanged?.invoke(index, false)
                }
            }
            player.setOnErrorListener { failed, _, _ ->
                if (mediaPlayer === failed) {
                    releasePlayer()
                    onPlayStateChanged?.invoke(index, false)
                }
                true
            }
            player.prepare()
            currentIndex = index
            player.start()
            onPlayStateChanged?.invoke(index, true)
        } catch (e: Exception) {
            L.e("AudioWallpaperPlayer: play failed ${paths[index]} ${e.message}")
            releasePlayer()
        }
    }

    /** Stops the clip that is playing, if any. */
    fun stop() {
        val player = mediaPlayer ?: return
        val index = currentIndex
        releasePlayer()
        runCatching { player.stop() }
        player.release()
        onPlayStateChanged?.invoke(index, false)
    }

    fun release() {
        stop()
        paths = emptyList()
        onPlayStateChanged = null
    }

    private fun releasePlayer() {
        val player = mediaPlayer
        mediaPlayer = null
        currentIndex = -1
        if (player != null) runCatching { player.release() }
    }
}
