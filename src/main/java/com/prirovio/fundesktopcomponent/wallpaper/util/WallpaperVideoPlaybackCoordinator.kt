/*
 * Drives one shared ExoPlayer across the preview cards of a RecyclerView so that only one card
 * plays at a time. playItem picks a video URL and binds the player to the card's holder. It then
 * either resumes, swaps the media while keeping the current picture, or starts fresh. The player
 * listener turns playback states into cover and loading visibility on whichever holder is bound.
 * Scrolling, recycling, entering the live preview and release each clear the bound holder,
 * position and URL, so the next playItem starts clean; the most recent instance is tracked weakly
 * so a static call can silence it.
 */
package com.prirovio.fundesktopcomponent.wallpaper.util

import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.prirovio.fundesktopcomponent.wallpaper.bean.WallpaperBean
import com.prirovio.fundesktopcomponent.wallpaper.cache.WallpaperVideoCache
import com.prirovio.fundesktopcomponent.wallpaper.uihelper.AudioWallpaperUiHelper
import java.lang.ref.WeakReference

/**
 * 商店预览页：同一时间只播放一个卡片，滚动后释放旧播放自管理播放
 * advanceOnComplete：是否自动播下一首（false=单曲循环）
 * keepVisualDuringSwitch：换音频时保留当前静帧/画面
 */
class WallpaperVideoPlaybackCoordinator(
    context: Context,
    private val previewMuted: Boolean = false
) {

    private val appContext = context.applicationContext
    private val dataSourceFactory = WallpaperVideoCache.createCacheDataSourceFactory(appContext)
    private val mediaSourceFactory = ProgressiveMediaSource.Factory(dataSourceFactory)
    /**
     * Looping one track is the default; playItem switches to REPEAT_MODE_OFF when it should
     * advance, and pauseForScroll restores looping.
     */
    private val player: ExoPlayer = ExoPlayer.Builder(appContext).build().apply {
        repeatMode = Player.REPEAT_MODE_ONE
        volume = if (previewMuted) 0f else 1f
    }

    private var currentPosition: Int = RecyclerView.NO_POSITION
    private var currentVideoUrl: String? = null
    private var boundHolder: WallpaperVideoPreviewHolder? = null
    private var boundPlayerView: PlayerView? = null
    /**
     * This is true during a URL swap that keeps the old picture on screen. It stops the listener
     * from showing the spinner or the cover, and the next STATE_READY clears it.
     */
    private var seamlessKeepVisual = false
    private var advanceOnComplete = false
    /** Bumped by every playItem and by each scroll pause, stop or release; a pending retry runs only if it still matches. */
    private var playRequestId = 0

    var onVideoEnded: (() -> Unit)? = null

    init {
        // Each new instance replaces the weak reference, so notifyEnteringLiveWallpaperPreview
        // reaches only the latest one.
        activeCoordinator = WeakReference(this)
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                when (playbackState) {
                    Player.STATE_READY -> {
                        seamlessKeepVisual = false
                        boundHolder?.hideCover()
                        boundHolder?.hideLoading()
                    }
                    Player.STATE_BUFFERING -> {
                        // The spinner appears only while the player is meant to play and no
                        // keep-visual swap is running.
                        if (player.playWhenReady && !seamlessKeepVisual) {
                            boundHolder?.showLoadingIfDynamic()
                        }
                    }
                    Player.STATE_ENDED -> {
                        if (advanceOnComplete) {
                            onVideoEnded?.invoke()
                        }
                    }
                    Player.STATE_IDLE -> {
                        // Going idle, for example after stop or clearMediaItems, puts the cover
                        // back unless the old picture is being kept.
                        if (!seamlessKeepVisual) {
                            boundHolder?.showCover()
                        }
                        boundHolder?.hideLoading()
                    }
                }
            }
        })
    }

    fun playItem(
        recyclerView: RecyclerView,
        position: Int,
        wallpaper: WallpaperBean,
        videoUrlOverride: String? = null,
        keepVisualDuringSwitch: Boolean = false,
        advanceOnComplete: Boolean = false
    ) {
        val requestId = ++playRequestId
        if (position == RecyclerView.NO_POSITION) return
        val isAudioPkg = AudioWallpaperUiHelper.isAudioWallpaper(wallpaper)
        // A non-blank override wins over the bean's videoUrl. For example, an override of "" with
        // a videoUrl of "v" plays "v", and with neither set playback is paused and unbound.
        val videoUrl = videoUrlOverride?.takeIf { it.isNotBlank() }
            ?: wallpaper.videoUrl?.takeIf { it.isNotBlank() }
            ?: run {
                pauseForScroll()
                return
            }
        // resType 3 plays only for an audio wallpaper; otherwise it is handled like a missing
        // video.
        if (wallpaper.resType == 3 && !isAudioPkg) {
            pauseForScroll()
            return
        }

        // Audio wallpapers play their video muted, as does a muted preview.
        player.volume = if (previewMuted || isAudioPkg) 0f else 1f

        val holder = recyclerView.findViewHolderForLayoutPosition(position) as? WallpaperVideoPreviewHolder
        // The holder may not be laid out yet, so the same call is posted again with identical
        // arguments while a layout is still pending and no newer request has replaced it.
        if (holder == null) {
            if (!recyclerView.isLayoutRequested && !recyclerView.hasPendingAdapterUpdates()) return
            recyclerView.post {
                if (requestId != playRequestId) return@post
                playItem(
                    recyclerView,
                    position,
                    wallpaper,
                    videoUrlOverride,
                    keepVisualDuringSwitch,
                    advanceOnComplete
                )
            }
            return
        }

        this.advanceOnComplete = advanceOnComplete
        player.repeatMode = if (advanceOnComplete) Player.REPEAT_MODE_OFF else Player.REPEAT_MODE_ONE

        val sameUrl = currentVideoUrl == videoUrl
        // With the same card, holder and URL, a playing player returns at once and a ready but
        // paused one resumes. Any other state falls through and reloads the media.
        if (currentPosition == position && boundHolder === holder && sameUrl) {
            if (player.isPlaying) return
            if (player.playbackState == Player.STATE_READY) {
                bindPlayerToHolder(holder)
                player.playWhenReady = true
                player.play()
                holder.hideCover()
                return
            }
        }

        // Keep-visual swap: the card and holder are the same but the URL differs. The view stays
        // bound and the cover stays hidden while setMediaSource with reset replaces the media, and
        // seamlessKeepVisual keeps the listener from showing the cover or the spinner.
        if (keepVisualDuringSwitch && currentPosition == position && boundHolder === holder &&
            boundPlayerView != null && currentVideoUrl != null && currentVideoUrl != videoUrl
        ) {
            seamlessKeepVisual = true
            currentVideoUrl = videoUrl
            bindPlayerToHolder(holder)
            holder.hideCover()
            holder.hideLoading()
            val mediaSource = mediaSourceFactory.createMediaSource(MediaItem.fromUri(videoUrl))
            player.setMediaSource(mediaSource, true)
            player.prepare()
            player.playWhenReady = true
            return
        }

        // Fresh start: the old card is unbound and shows its cover, then this card is bound with
        // its cover up until STATE_READY hides it.
        seamlessKeepVisual = false
        detachFromHolder()

        currentPosition = position
        currentVideoUrl = videoUrl
        boundHolder = holder
        bindPlayerToHolder(holder)
        holder.showCover()
        // The loader shows up front only for resType 4 or audio wallpapers; others start without
        // it and may still get it from STATE_BUFFERING.
        if (wallpaper.resType == 4 || isAudioPkg) {
            holder.showLoadingIfDynamic()
        } else {
            holder.hideLoading()
        }

        val mediaSource = mediaSourceFactory.createMediaSource(MediaItem.fromUri(videoUrl))
        player.setMediaSource(mediaSource, true)
        player.prepare()
        player.playWhenReady = true
    }

    /** 流畅滑动：仅脱绑 Surface，不 stop，避免回滑冻帧 */
    fun pauseForScroll() {
        playRequestId++
        seamlessKeepVisual = false
        advanceOnComplete = false
        player.repeatMode = Player.REPEAT_MODE_ONE
        player.playWhenReady = false
        player.pause()
        detachFromHolder()
        // Clearing the position and URL sends the next playItem, even for the same card, down the
        // fresh-start path.
        currentPosition = RecyclerView.NO_POSITION
        currentVideoUrl = null
    }

    fun pause() {
        player.playWhenReady = false
        player.pause()
    }

    /**
     * 跳转动态预览页前：必须 stop，防止已 pause 的商店 item 带声音继续播放。
     */
    fun stopForLiveWallpaperPreview() {
        playRequestId++
        seamlessKeepVisual = false
        player.playWhenReady = false
        // runCatching lets the unbinding below run even if stop or clearMediaItems throws.
        runCatching { player.stop() }
        runCatching { player.clearMediaItems() }
        detachFromHolder()
        currentPosition = RecyclerView.NO_POSITION
        currentVideoUrl = null
    }

    fun isPlayingAt(position: Int): Boolean =
        currentPosition == position && player.isPlaying

    fun onHolderRecycled(holder: WallpaperVideoPreviewHolder) {
        // For the bound holder, playback is stopped and cleared so nothing plays into a view about
        // to be reused. Any other holder only has its view reset.
        if (boundHolder === holder) {
            seamlessKeepVisual = false
            detachFromHolder()
            player.stop()
            player.clearMediaItems()
            currentPosition = RecyclerView.NO_POSITION
            currentVideoUrl = null
        } else {
            holder.detachPlayerView()
            holder.showCover()
            holder.hideLoading()
        }
    }

    fun release() {
        // The static reference is cleared only if it still points here, so releasing an older
        // instance does not drop a newer one.
        if (activeCoordinator?.get() === this) {
            activeCoordinator = null
        }
        playRequestId++
        seamlessKeepVisual = false
        advanceOnComplete = false
        detachFromHolder()
        player.release()
        currentPosition = RecyclerView.NO_POSITION
        currentVideoUrl = null
        onVideoEnded = null
        WallpaperVideoCache.cancelPreload()
    }

    fun preloadVideo(videoUrl: String?) {
        WallpaperVideoCache.preloadVideo(appContext, videoUrl)
    }

    private fun bindPlayerToHolder(holder: WallpaperVideoPreviewHolder) {
        // The view is remembered so detachFromHolder can take the player off it, and a non-null
        // view is one condition for the keep-visual swap.
        boundPlayerView = holder.getPreviewPlayerView()
        holder.getPreviewPlayerView().player = player
    }

    private fun detachFromHolder() {
        // The player comes off the view first, then the holder unbinds and shows its cover; when
        // nothing is bound, every step does nothing.
        boundPlayerView?.player = null
        boundPlayerView = null
        boundHolder?.detachPlayerView()
        boundHolder?.showCover()
        boundHolder = null
    }

    companion object {
        /**
         * Volatile makes a write from one thread visible to reads on other threads.
         */
        @Volatile
        private var activeCoordinator: WeakReference<WallpaperVideoPlaybackCoordinator>? = null

        /** 跳转动态预览前：严格停音并释放当前 item 播放态 */
        fun notifyEnteringLiveWallpaperPreview() {
            activeCoordinator?.get()?.stopForLiveWallpaperPreview()
        }
    }
}
