/*
 * Runs a live wallpaper engine that shows either a looping video or a still image scaled to cover
 * the screen, and plays an audio playlist that advances when the user taps. At creation the engine
 * reads the screen size and starts a background thread that loads the assets, then posts the
 * results to the main looper. Surface, visibility and tap callbacks also post their work there, so
 * the shared flags (visible, playVideo, videoStarted) and surfaceHolder decide on one thread
 * whether drawFrame paints the image or startVideoIfReady hands the surface to the video
 * controller.
 */
package com.prirovio.fundesktopcomponent.wallpaper.service

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.service.wallpaper.WallpaperService
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.ViewConfiguration
import android.view.WindowManager

import com.prirovio.fundesktopcomponent.util.L
import com.prirovio.fundesktopcomponent.wallpaper.store.AudioWallpaperStore
import com.prirovio.fundesktopcomponent.wallpaper.util.AudioWallpaperPlayer
import com.prirovio.fundesktopcomponent.wallpaper.util.DoubleTapDetector

import kotlin.math.max

class AudioWallpaperService : WallpaperService() {

    override fun onCreateEngine(): Engine {
        return AudioWallpaperEngine()
    }

    private inner class AudioWallpaperEngine : Engine() {

        /**
         * Most callbacks post their work to this handler, so state changes run in the order they
         * were posted on the main thread.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        private val drawMatrix = Matrix()
        private val player = AudioWallpaperPlayer(applicationContext)
        private val videoController = LiveWallpaperVideoController(mainHandler, TAG)

        /**
         * Assigned in onCreate; the visibility and tap paths read it, so they must not run before
         * onCreate.
         */
        private lateinit var doubleTapDetector: DoubleTapDetector

        /**
         * Set at once in onVisibilityChanged, before the posted work that reads it runs.
         */
        private var visible = false
        private var screenWidth = 0
        private var screenHeight = 0
        private var downX = 0f
        private var downY = 0f
        /**
         * Stays true from ACTION_DOWN until the finger moves past the touch slop, the gesture is
         * cancelled, or it lifts.
         */
        private var possibleTap = false
        private var imageBitmap: Bitmap? = null
        private var surfaceHolder: SurfaceHolder? = null
        private var videoPath: String? = null
        /**
         * Becomes true only when loadAssets finds a playable video path; until then every path
         * falls back to still-image drawing.
         */
        private var playVideo = false
        /**
         * Tells onVisibilityChanged whether to resume the controller or start it from scratch.
         */
        private var videoStarted = false
        private var destroyed = false

        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            setTouchEventsEnabled(true)
            doubleTapDetector = DoubleTapDetector(ViewConfiguration.get(applicationContext).scaledDoubleTapSlop)
            // Each time playback starts, the peeked next index is saved, and loadAssets passes it
            // to setPlaylist when the engine is created again.
            player.setOnPlayStateChanged { _, playing ->
                if (playing) {
                    AudioWallpaperStore.savePlayIndex(applicationContext, player.peekNextIndex())
                }
            }
            val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val metrics = DisplayMetrics()
            // Real metrics include the system bars; these sizes are used until onSurfaceChanged
            // reports the surface size, and loadAssets decodes the image at this size.
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.getRealMetrics(metrics)
            screenWidth = metrics.widthPixels
            screenHeight = metrics.heightPixels
            loadAssets()
        }

        override fun onVisibilityChanged(visible: Boolean) {
            this.visible = visible
            mainHandler.post {
                // In preview mode, hiding neither stops audio nor pauses video; it falls through
                // to the restart or redraw branches.
                if (!visible && !isPreview) {
                    doubleTapDetector.reset()
                    player.stop()
                    if (playVideo) {
                        videoController.pause()
                    }
                } else if (playVideo) {
                    if (videoStarted) {
                        videoController.resumeIfPrepared()
                    } else {
                        startVideoIfReady()
                    }
                } else {
                    drawFrame()
                }
            }
        }

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            super.onSurfaceCreated(holder)
            surfaceHolder = holder
            // If assets are still loading, playVideo is false and imageBitmap is null, so
            // drawFrame returns early; loadAssets later passes the stored holder to the
            // controller.
            mainHandler.post {
                if (playVideo) {
                    videoController.onSurfaceCreated(holder)
                    startVideoIfReady()
                } else {
                    drawFrame()
                }
            }
        }

        override fun onSurfaceChanged(
            holder: SurfaceHolder,
            format: Int,
            width: Int,
            height: Int
        ) {
            super.onSurfaceChanged(holder, format, width, height)
            surfaceHolder = holder
            // Zero sizes are ignored, so drawCoverBitmap keeps the last known screen size.
            if (width > 0 && height > 0) {
                screenWidth = width
                screenHeight = height
            }
            mainHandler.post {
                if (playVideo && holder != null && width > 0 && height > 0) {
                    // The controller's return value decides whether a new start is needed; the
                    // stored path must also be non-empty.
                    val shouldStart = videoController.onSurfaceChanged(holder, width, height)
                    val path = videoPath
                    if (shouldStart && !path.isNullOrEmpty()) {
                        videoController.start(holder, path)
                        videoStarted = true
                    }
                } else {
                    drawFrame()
                }
            }
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            super.onSurfaceDestroyed(holder)
            surfaceHolder = null
            // Cleared at once, so the next time the wallpaper becomes visible it starts the video
            // on the new surface instead of resuming.
            videoStarted = false
            mainHandler.post {
                videoController.onSurfaceDestroyed()
            }
        }

        override fun onDestroy() {
            // Playback and the bitmap are released before super.onDestroy.
            destroyed = true
            player.release()
            videoController.release()
            recycleBitmap()
            super.onDestroy()
        }

        override fun onCommand(
            action: String?,
            x: Int,
            y: Int,
            z: Int,
            extras: Bundle?,
            resultRequested: Boolean
        ): Bundle? {
            // Taps from the host arrive as a command with x and y; they feed the same detector as
            // onTouchEvent, and no result bundle is returned.
            if (WallpaperManager.COMMAND_TAP == action) {
                mainHandler.post {
                    // Uses the framework's isVisible flag rather than the visible field.
                    if (!isVisible && !isPreview) {
                        return@post
                    }
                    if (doubleTapDetector.onTap(x.toFloat(), y.toFloat())) {
                        playNextAudio()
                    }
                }
            }
            return null
        }

        override fun onTouchEvent(event: MotionEvent?) {
            if (event == null) {
                super.onTouchEvent(event)
                return
            }
            // A touch counts as a tap only if it stays within the touch slop until release
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                    possibleTap = true
                }
                MotionEvent.ACTION_MOVE -> {
                    if (possibleTap) {
                        val touchSlop = ViewConfiguration.get(applicationContext).scaledTouchSlop
                        val dx = event.x - downX
                        val dy = event.y - downY
                        // Squared distances avoid a square root; with a slop of 8, a move of dx=6,
                        // dy=6 gives 72 > 64 and ends the tap.
                        if (dx * dx + dy * dy > touchSlop * touchSlop) {
                            possibleTap = false
                        }
                    }
                }
                MotionEvent.ACTION_UP -> {
                    val wasTap = possibleTap
                    possibleTap = false
                    // Unlike taps from onCommand, this runs directly on the calling thread without
                    // being posted.
                    if (wasTap && (isVisible || isPreview)) {
                        if (doubleTapDetector.onTap(event.x, event.y)) {
                            playNextAudio()
                        }
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    possibleTap = false
                }
            }
            super.onTouchEvent(event)
        }

        private fun playNextAudio() {
            if (!player.hasPlaylist()) {
                return
            }
            player.playNext()
        }

        /**
         * If ensureActiveAssets fails, nothing is posted: no playlist is set, playVideo stays
         * false and no bitmap is drawn.
         */
        private fun loadAssets() {
            Thread {
                if (!AudioWallpaperStore.ensureActiveAssets(applicationContext)) {
                    L.e("$TAG: assets not ready")
                    return@Thread
                }
                val videoPath = AudioWallpaperStore.getPlayableVideoPath(applicationContext)
                val audioPaths = AudioWallpaperStore.getPlayableAudioPaths(applicationContext)
                val playIndex = AudioWallpaperStore.getPlayIndex(applicationContext)
                // The still image is only needed when there is no video
                val loadedBitmap = if (videoPath == null) {
                    val imagePath = AudioWallpaperStore.buildImagePath(applicationContext)
                    AudioWallpaperStore.decodeScaledBitmap(imagePath, screenWidth, screenHeight)
                } else {
                    null
                }
                // Decoding happens off the main thread, but all engine state is assigned inside
                // this posted block.
                mainHandler.post {
                    if (destroyed) {
                        loadedBitmap?.recycle()
                        return@post
                    }
                    player.setPlaylist(audioPaths, playIndex)
                    if (videoPath != null) {
                        playVideo = true
                        this.videoPath = videoPath
                        videoStarted = false
                        // The still image is freed once video takes over.
                        recycleBitmap()
                        // The surface may have been created before assets finished loading, while
                        // playVideo was false, so the controller is given the stored holder here.
                        videoController.onSurfaceCreated(surfaceHolder)
                        startVideoIfReady()
                    } else {
                        playVideo = false
                        this.videoPath = null
                        videoStarted = false
                        // Before the image path draws, the video controller is told the surface is
                        // destroyed.
                        videoController.onSurfaceDestroyed()
                        recycleBitmap()
                        imageBitmap = loadedBitmap
                        drawFrame()
                    }
                }
            }.start()
        }

        /**
         * Every precondition must hold: video mode, a live surface, a path, and visibility unless
         * in preview.
         */
        private fun startVideoIfReady() {
            if (!playVideo) {
                return
            }
            val holder = surfaceHolder ?: return
            val path = videoPath ?: return
            if (!visible && !isPreview) {
                return
            }
            videoController.start(holder, path)
            videoStarted = true
        }

        private fun drawFrame() {
            if (playVideo) {
                return
            }
            val bitmap = imageBitmap ?: return
            val holder = surfaceHolder ?: return
            if (!visible && !isPreview) {
                return
            }
            // lockCanvas can return null when the surface is not ready; finally makes sure a
            // locked canvas is always unlocked and posted.
            val canvas = holder.lockCanvas() ?: return
            try {
                canvas.drawColor(Color.BLACK)
                drawCoverBitmap(canvas, bitmap)
            } finally {
                holder.unlockCanvasAndPost(canvas)
            }
        }

        // Scales the bitmap to cover the whole screen and centers it
        private fun drawCoverBitmap(canvas: Canvas, bitmap: Bitmap) {
            // The larger ratio fills both dimensions, and the overflow is cropped evenly. For a
            // 1080x2400 screen and a 1000x1000 bitmap, scale is max(1.08, 2.4) = 2.4, the target
            // is 2400x2400, left is -660 and top is 0.
            val scale = max(
                screenWidth.toFloat() / bitmap.width.toFloat(),
                screenHeight.toFloat() / bitmap.height.toFloat()
            )
            val targetWidth = bitmap.width.toFloat() * scale
            val targetHeight = bitmap.height.toFloat() * scale
            val left = (screenWidth - targetWidth) / 2f
            val top = (screenHeight - targetHeight) / 2f
            drawMatrix.reset()
            drawMatrix.setScale(scale, scale)
            // Translation is applied after scaling, so left and top are in screen pixels.
            drawMatrix.postTranslate(left, top)
            canvas.drawBitmap(bitmap, drawMatrix, paint)
        }

        /**
         * Nulling the field after recycling makes drawFrame return early instead of drawing a
         * recycled bitmap.
         */
        private fun recycleBitmap() {
            imageBitmap?.recycle()
            imageBitmap = null
        }
    }

    companion object {
        /**
         * Used as the log prefix and passed to the video controller.
         */
        private const val TAG = "AudioWallpaperService"
    }
}
