/*
 * Keeps media3 video data on disk for the preview players: a lazily built SimpleCache, a factory
 * of cache-backed HTTP data sources, and one worker that writes the head of a url into the cache.
 * The cache is built once per process with double-checked locking, and the factory and the
 * preloader both use it, so bytes a preload writes are the ones a player reads next. preloadVideo
 * and cancelPreload share the object's lock, so with a non-blank url the previous writer is
 * stopped before the next one starts.
 */
package com.prirovio.fundesktopcomponent.wallpaper.cache

import android.content.Context
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheWriter
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import com.prirovio.fundesktopcomponent.util.L
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * One disk cache (LRU, 200 MB under cacheDir/wallpaper_video) shared by every preview player, so a
 * video seen once plays from disk, and a preloader that fills it ahead of playback (the first
 * [PRELOAD_BYTES] of one url at a time; a new preload cancels the previous one).
 */
@OptIn(UnstableApi::class)
object WallpaperVideoCache {

    private const val DIR_NAME = "wallpaper_video"
    /**
     * 200 MiB; least recently used content is evicted beyond it.
     */
    private const val MAX_BYTES = 200L * 1024 * 1024
    private const val PRELOAD_BYTES = 2L * 1024 * 1024

    /**
     * Volatile so the unlocked first read in cache() sees a fully built instance.
     */
    @Volatile
    private var cache: SimpleCache? = null
    /**
     * A single thread, so at most one preload runs at a time.
     */
    private val preloadExecutor = Executors.newSingleThreadExecutor()
    private var preloadTask: Future<*>? = null
    private var preloadWriter: CacheWriter? = null

    /**
     * The application context is used, so no Activity is held by the process-wide cache.
     */
    private fun cache(context: Context): SimpleCache =
        cache ?: synchronized(this) {
            cache ?: SimpleCache(
                File(context.applicationContext.cacheDir, DIR_NAME),
                LeastRecentlyUsedCacheEvictor(MAX_BYTES),
                StandaloneDatabaseProvider(context.applicationContext)
            ).also { cache = it }
        }

    /** Reads through the cache, writing what it fetches from the network into it. */
    fun createCacheDataSourceFactory(context: Context): CacheDataSource.Factory {
        val appContext = context.applicationContext
        val upstream: DataSource.Factory = DefaultDataSource.Factory(
            appContext,
            DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true)
        )
        // If reading the cache fails, data is read from the network instead.
        return CacheDataSource.Factory()
            .setCache(cache(appContext))
            .setUpstreamDataSourceFactory(upstream)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
    }

    fun preloadVideo(context: Context, url: String?) {
        // A null or blank url is ignored and leaves any running preload alone.
        if (url.isNullOrBlank()) return
        val factory = createCacheDataSourceFactory(context)
        synchronized(this) {
            // Stops the old preload before the new writer is created.
            cancelPreloadLocked()
            val writer = CacheWriter(
                factory.createDataSource(),
                DataSpec.Builder().setUri(url).setLength(PRELOAD_BYTES).build(),
                null,
                null
            )
            preloadWriter = writer
            // A cancelled or failed write is only logged; what was written stays in the cache.
            preloadTask = preloadExecutor.submit {
                try {
                    writer.cache()
                } catch (e: Exception) {
                    L.e("WallpaperVideoCache: preload stopped ${e.message}")
                }
            }
        }
    }

    fun cancelPreload() {
        synchronized(this) { cancelPreloadLocked() }
    }

    /**
     * Callers must hold the object's lock.
     */
    private fun cancelPreloadLocked() {
        // Cancelling the writer stops its loop; the task is then interrupted too, in case it is
        // blocked on the network.
        preloadWriter?.cancel()
        preloadWriter = null
        preloadTask?.cancel(true)
        preloadTask = null
    }
}
