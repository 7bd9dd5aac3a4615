/*
 * Builds a progressive media source on the cache data source factory from WallpaperVideoCache, so
 * reads of the url go through that cache, and starts preparing the given player on it.
 */
package com.prirovio.fundesktopcomponent.wallpaper.util

import android.content.Context
import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import com.prirovio.fundesktopcomponent.wallpaper.cache.WallpaperVideoCache

/** Prepares a player on a video url through the shared wallpaper video cache. */
@OptIn(UnstableApi::class)
object WallpaperCachedVideoPlayer {

    /**
     * The caller owns the player: this only sets its source and prepares it, while playWhenReady,
     * repeat mode and release stay with the caller.
     */
    fun prepare(context: Context, player: ExoPlayer, url: String) {
        val factory = ProgressiveMediaSource.Factory(WallpaperVideoCache.createCacheDataSourceFactory(context))
        // Passing true resets position and state, so a player reused for another url starts from
        // the beginning.
        player.setMediaSource(factory.createMediaSource(MediaItem.fromUri(url)), true)
        player.prepare()
    }
}
