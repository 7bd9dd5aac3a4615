/*
 * Plays the video live wallpaper. Each engine owns a controller on the main looper and starts the
 * store's playable video once it has a surface. A surface change starts playback only when the
 * controller reports that nothing plays on that holder. Becoming visible resumes a started video,
 * or tries to start one if none has started. Hiding pauses playback. Losing the surface releases
 * the player and clears started, so the next surface change or showing starts it again.
 */
package com.prirovio.fundesktopcomponent.wallpaper.service

import android.os.Handler
import android.os.Looper
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder
import com.prirovio.fundesktopcomponent.wallpaper.store.LiveWallpaperStore

/** 视频动态壁纸：plays the video of [LiveWallpaperStore], muted and looping, while visible. */
class VideoWallpaperService : WallpaperService() {

    override fun onCreateEngine(): Engine = VideoEngine()

    private inner class VideoEngine : Engine() {
        private val controller = LiveWallpaperVideoController(Handler(Looper.getMainLooper()), TAG)
        private var started = false

        override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            super.onSurfaceChanged(holder, format, width, height)
            if (controller.onSurfaceChanged(holder, width, height)) {
                startIfReady(holder)
            }
        }

        override fun onVisibilityChanged(visible: Boolean) {
            if (!visible) {
                controller.pause()
            } else if (started) {
                controller.resumeIfPrepared()
            } else {
                surfaceHolder?.let { startIfReady(it) }
            }
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            started = false
            controller.onSurfaceDestroyed()
            super.onSurfaceDestroyed(holder)
        }

        override fun onDestroy() {
            controller.release()
            super.onDestroy()
        }

        private fun startIfReady(holder: SurfaceHolder) {
            // With no usable video nothing starts and started stays false, so each later showing
            // tries again.
            val path = LiveWallpaperStore.ensurePlayablePath(applicationContext) ?: return
            controller.start(holder, path)
            started = true
        }
    }

    private companion object {
        const val TAG = "VideoWallpaperService"
    }
}
