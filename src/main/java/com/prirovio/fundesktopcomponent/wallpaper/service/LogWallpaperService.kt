/*
 * Shows a cover image from LogWallpaperStore as a live wallpaper, scaled to fill the surface and
 * centred on black. Each engine asks the store to refresh on a main-thread coroutine, decodes the
 * cover file on the IO dispatcher, swaps its cached bitmap and redraws. Refreshes are started by
 * visibility changes, a repeating one-minute handler tick and the store's refresh listeners. A
 * token counter makes results from refreshes that a newer one has replaced get dropped.
 */
package com.prirovio.fundesktopcomponent.wallpaper.service

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder

import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.LogCanvasWallpaperRenderer
import com.prirovio.fundesktopcomponent.wallpaper.log.util.LogWallpaperApplyTracker
import com.prirovio.fundesktopcomponent.wallpaper.log.util.LogWallpaperStore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LogWallpaperService : WallpaperService() {

    override fun onCreateEngine(): Engine = LogEngine()

    private inner class LogEngine : Engine() {
        private val mainHandler = Handler(Looper.getMainLooper())
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        // Refreshes and then reschedules itself, so it repeats every REFRESH_INTERVAL_MS until its
        // callbacks are removed.
        private val tick = Runnable {
            refresh()
            scheduleTick()
        }
        private var bitmap: Bitmap? = null
        private var refreshJob: Job? = null
        // Incremented by every refresh; a launched job applies its result only while its captured
        // token still matches, so the newest refresh wins even if an older job is not cancelled in
        // time.
        private var refreshToken = 0
        // Held in a field so the same instance can be removed in onDestroy; posting moves the
        // refresh onto the main handler.
        private val refreshListener: () -> Unit = {
            mainHandler.post { refresh() }
        }

        override fun onCreate(surfaceHolder: SurfaceHolder?) {
            super.onCreate(surfaceHolder)
            LogWallpaperStore.addRefreshListener(refreshListener)
        }

        override fun onSurfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
            super.onSurfaceChanged(holder, format, width, height)
            draw()
        }

        override fun onVisibilityChanged(visible: Boolean) {
            // Only non-preview engines are marked active.
            if (visible && !isPreview) {
                LogWallpaperApplyTracker.markEngineActive(applicationContext)
            }
            mainHandler.post {
                // Preview engines keep refreshing and ticking even while hidden, while a hidden
                // non-preview engine only stops its tick.
                if (visible || isPreview) {
                    refresh()
                    scheduleTick()
                } else {
                    mainHandler.removeCallbacks(tick)
                }
            }
        }

        override fun onDestroy() {
            mainHandler.removeCallbacksAndMessages(null)
            LogWallpaperStore.removeRefreshListener(refreshListener)
            refreshJob?.cancel()
            scope.cancel()
            // Recycling frees the pixel memory, and a bitmap that is already recycled is skipped.
            bitmap?.takeUnless { it.isRecycled }?.recycle()
            bitmap = null
            super.onDestroy()
        }

        private fun scheduleTick() {
            // Removing first keeps at most one tick pending when visibility changes and the
            // running tick both reschedule.
            mainHandler.removeCallbacks(tick)
            mainHandler.postDelayed(tick, REFRESH_INTERVAL_MS)
        }

        private fun refresh() {
            val token = ++refreshToken
            refreshJob?.cancel()
            refreshJob = scope.launch {
                val changed = LogWallpaperStore.refresh(applicationContext)
                if (token != refreshToken) return@launch
                // If the store reports no change and a bitmap is cached, the cached bitmap is
                // redrawn without decoding again.
                if (!changed && bitmap != null) {
                    draw()
                    return@launch
                }

                val coverPath = LogWallpaperStore.coverFile(applicationContext)?.absolutePath
                val nextBitmap = withContext(Dispatchers.IO) {
                    if (coverPath.isNullOrEmpty()) null else LogCanvasWallpaperRenderer.decode(coverPath)
                }
                if (token != refreshToken) {
                    // A stale decode is recycled because nothing else holds it.
                    nextBitmap?.takeUnless { it.isRecycled }?.recycle()
                    return@launch
                } else if (nextBitmap == null) {
                    // When no cover decodes, the previous bitmap stays and is redrawn.
                    draw()
                    return@launch
                }

                val oldBitmap = bitmap
                bitmap = nextBitmap
                draw()
                // The old bitmap is recycled only after draw has posted the new one.
                if (oldBitmap != null && oldBitmap !== nextBitmap && !oldBitmap.isRecycled) {
                    oldBitmap.recycle()
                }
            }
        }

        private fun draw() {
            // Without a bitmap the surface is left untouched.
            val cover = bitmap ?: return
            if (cover.isRecycled) return
            val holder = surfaceHolder
            val canvas: Canvas = try {
                holder.lockCanvas()
            } catch (e: Exception) {
                null
            } ?: return
            try {
                canvas.drawColor(Color.BLACK)
                if (cover.width <= 0 || cover.height <= 0 || canvas.width <= 0 || canvas.height <= 0) {
                    return
                }
                // Taking the larger ratio makes the image cover both sides. For example, a
                // 1080x2400 canvas and a 1000x1000 cover give scale 2.4, a 2400x2400 target, left
                // -660 and top 0, so the sides are cropped.
                val scale = maxOf(
                    canvas.width.toFloat() / cover.width.toFloat(),
                    canvas.height.toFloat() / cover.height.toFloat()
                )
                val targetWidth = cover.width * scale
                val targetHeight = cover.height * scale
                val left = (canvas.width - targetWidth) / 2f
                val top = (canvas.height - targetHeight) / 2f
                canvas.drawBitmap(
                    cover,
                    null,
                    RectF(left, top, left + targetWidth, top + targetHeight),
                    paint
                )
            } finally {
                // Runs even after the early return for zero sizes, so a locked canvas is always
                // unlocked and posted; unlock errors are ignored.
                try {
                    holder.unlockCanvasAndPost(canvas)
                } catch (e: Exception) {
                }
            }
        }
    }

    private companion object {
        const val REFRESH_INTERVAL_MS: Long = 60_000L
    }
}
