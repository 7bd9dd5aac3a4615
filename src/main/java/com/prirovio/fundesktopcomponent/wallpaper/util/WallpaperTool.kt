/*
 * Puts this app's images and live wallpaper services onto the device wallpaper, and holds the
 * device check that gates every setter. The static setters decode an image file and hand it to
 * WallpaperManager for the home or lock screen. Most live setters follow one sequence: ask a
 * wallpaper store to make its assets ready, usually notify WallpaperVideoPlaybackCoordinator,
 * clear the current wallpaper, then open the system live-wallpaper preview preset to one service
 * component. The clock setters first check a style code against ClockStyleRegistry, and if the
 * launch fails they fall back to the generic set-wallpaper picker. Every setter calls
 * isPureHarmonyOs first; it probes build fields, system properties and reflective classes once and
 * caches the answer for the process.
 */
package com.prirovio.fundesktopcomponent.wallpaper.util

import android.annotation.SuppressLint
import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import com.prirovio.fundesktopcomponent.wallpaper.clock.ClockStyleRegistry
import com.prirovio.fundesktopcomponent.wallpaper.log.util.LogWallpaperStore
import com.prirovio.fundesktopcomponent.wallpaper.service.AudioWallpaperService
import com.prirovio.fundesktopcomponent.wallpaper.service.ClockWallpaperService
import com.prirovio.fundesktopcomponent.wallpaper.service.DiyLunboWallpaperService
import com.prirovio.fundesktopcomponent.wallpaper.service.EmotionWallpaperService
import com.prirovio.fundesktopcomponent.wallpaper.service.LensStickerWallpaperService
import com.prirovio.fundesktopcomponent.wallpaper.service.LenticularWallpaperService
import com.prirovio.fundesktopcomponent.wallpaper.service.LogWallpaperService
import com.prirovio.fundesktopcomponent.wallpaper.service.ThreeDWallpaperService
import com.prirovio.fundesktopcomponent.wallpaper.service.TimeWallpaperService
import com.prirovio.fundesktopcomponent.wallpaper.service.TouchWallpaperService
import com.prirovio.fundesktopcomponent.wallpaper.service.VideoWallpaperService
import com.prirovio.fundesktopcomponent.wallpaper.service.WeatherWallpaperService
import com.prirovio.fundesktopcomponent.wallpaper.store.AudioWallpaperStore
import com.prirovio.fundesktopcomponent.wallpaper.store.ClockWallpaperStore
import com.prirovio.fundesktopcomponent.wallpaper.store.DiyGuangshanWallpaperStore
import com.prirovio.fundesktopcomponent.wallpaper.store.DiyLunboWallpaperStore
import com.prirovio.fundesktopcomponent.wallpaper.store.EmotionWallpaperStore
import com.prirovio.fundesktopcomponent.wallpaper.store.GravityWallpaperStore
import com.prirovio.fundesktopcomponent.wallpaper.store.LensStickerWallpaperStore
import com.prirovio.fundesktopcomponent.wallpaper.store.LenticularWallpaperStore
import com.prirovio.fundesktopcomponent.wallpaper.store.LiveWallpaperStore
import com.prirovio.fundesktopcomponent.wallpaper.store.StaticWallpaperStore
import com.prirovio.fundesktopcomponent.wallpaper.store.TimeWallpaperStore
import com.prirovio.fundesktopcomponent.wallpaper.store.TouchWallpaperStore
import com.prirovio.fundesktopcomponent.wallpaper.store.WeatherWallpaperStore
import com.prirovio.fundesktopcomponent.widget.MyToast

import java.io.File

/**
 * Resolved once, when the file's top-level state is first initialised. Every clock style shares
 * this single service name, both in ClockWallpaperServiceMap and in the two clock setters.
 */
private val clockWallpaperServiceClassName = ClockWallpaperService::class.java.canonicalName!!

/**
 * Memoised result of isPureHarmonyOs, null until the first probe finishes. Volatile makes a stored
 * answer visible across threads. Two threads racing before it is set may both probe, but they
 * reach the same answer.
 */
@Volatile
private var pureHarmonyOsCached: Boolean? = null

/**
 * 时钟壁纸类型 -> 对应的 WallpaperService 全类名。目前所有类型共用 [ClockWallpaperService]。
 */
val ClockWallpaperServiceMap: Map<String, String> =
    ClockStyleRegistry.supportedStyleCodes.associateWith { clockWallpaperServiceClassName }

/**
 * Set a static system wallpaper based on a local file path.
 *
 * @param filePath Local file path pointing to the image to be used as the wallpaper.
 * @param success Optional callback invoked upon successful wallpaper setting.
 */
fun Context.setStaticSystemWallpaper(filePath: String, success: (() -> Unit)? = null) {
    // Each check below ends in a toast and return. An exception anywhere in the block is caught
    // here and ends the call with neither a toast nor the success callback.
    try {
        if (isPureHarmonyOs()) {
            MyToast(this, "因系统限制，请保存图片后在系统内设置").show()
            return
        }
        // The store's path wins, and filePath is used only when ensurePlayablePath returns null.
        // So a caller passing a different file still gets the stored image whenever the store
        // supplies one.
        val path = StaticWallpaperStore.ensurePlayablePath(this) ?: filePath
        // An empty path is rejected before File() is built. An empty argument and a vanished file
        // therefore produce the same missing-file toast.
        if (path.isEmpty() || !File(path).exists()) {
            MyToast(this, "文件不存在").show()
            return
        }
        val manager = WallpaperManager.getInstance(this)
        // The whole image is decoded at full size in one call, with no sampling options.
        val bitmap = BitmapFactory.decodeFile(path)
        // setBitmap returns the new wallpaper ID, or 0 on failure. The null crop hint uses the
        // whole bitmap, true allows backup, and FLAG_SYSTEM limits the change to the home screen.
        val result = manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM)
        // Only a non-zero ID counts as success: an ID of 12 runs the callback, while 0 shows the
        // failure toast.
        if (result != 0) {
            success?.invoke()
        } else {
            MyToast(this, "设置图片壁纸失败").show()
        }
    } catch (e: Exception) {
    }
}

/**
 * Set a static lock wallpaper based on a local file path.
 *
 * @param filePath Local file path pointing to the image to be used as the lock wallpaper.
 * @param success Optional callback invoked upon successful lock wallpaper setting.
 */
fun Context.setStaticLockWallpaper(filePath: String, success: (() -> Unit)? = null) {
    try {
        if (isPureHarmonyOs()) {
            MyToast(this, "因系统限制，请保存图片后在系统内设置").show()
            return
        }
        // Same path rule as the home-screen setter: the store's playable path comes first, and the
        // argument is only a fallback.
        val path = StaticWallpaperStore.ensurePlayablePath(this) ?: filePath
        if (path.isEmpty() || !File(path).exists()) {
            MyToast(this, "文件不存在").show()
            return
        }
        val manager = WallpaperManager.getInstance(this)
        val bitmap = BitmapFactory.decodeFile(path)
        // FLAG_LOCK applies the bitmap to the lock screen only. The returned ID is judged the same
        // way, with non-zero meaning success.
        val result = manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK)
        if (result != 0) {
            success?.invoke()
        } else {
            MyToast(this, "设置锁屏图片失败").show()
        }
    } catch (e: Exception) {
    }
}

/**
 * Set a video-based live wallpaper.
 *
 * This function clears the current wallpaper and, after a short delay,
 * opens the system live wallpaper preview for [VideoWallpaperService].
 *
 * @param videoPath Local file path pointing to the video used as the live wallpaper.
 */
fun Context.setVideoLiveWallpaper(videoPath: String) {
    try {
        if (isPureHarmonyOs()) {
            MyToast(this, "因系统限制，请保存视频后在系统内设置").show()
            return
        }
        // The video must exist as a local file. As with static images, the store's path overrides
        // videoPath whenever the store returns one.
        val path = LiveWallpaperStore.ensurePlayablePath(this) ?: videoPath
        if (path.isEmpty() || !File(path).exists()) {
            MyToast(this, "文件不存在").show()
            return
        }

        // The coordinator is notified before the wallpaper is cleared and before the preview
        // activity appears.
        WallpaperVideoPlaybackCoordinator.notifyEnteringLiveWallpaperPreview()

        // clear() resets the current wallpaper to the system default before the preview is opened.
        WallpaperManager.getInstance(this).clear()

        val handler = Handler(Looper.getMainLooper())
        // The intent is posted to the main looper 500 ms later, after this function has returned,
        // so starting it has a try block of its own.
        handler.postDelayed({
            val intent = Intent().apply {
                // CHANGE_LIVE_WALLPAPER with the LIVE_WALLPAPER_COMPONENT extra opens the system
                // preview preselected on the named service in this package.
                action = "android.service.wallpaper.CHANGE_LIVE_WALLPAPER"
                putExtra(
                    "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                    ComponentName(
                        this@setVideoLiveWallpaper.packageName,
                        VideoWallpaperService::class.java.canonicalName!!
                    )
                )
            }
            // Started from whichever Context received the call, with no extra intent flags.
            try { this@setVideoLiveWallpaper.startActivity(intent) } catch (e: Exception) { }
        }, 500)
    } catch (e: Exception) {
    }
}

/**
 * 直接打开 [com.prirovio.fundesktopcomponent.wallpaper.service.VideoWallpaperService] 的动态壁纸预览。
 */
fun Context.setVideoLiveWallpaperByUrl() {
    // Unlike setVideoLiveWallpaper, there is no file check, no clear() and no delay. The preview
    // opens at once, whatever the stored video state is.
    try {
        if (isPureHarmonyOs()) {
            MyToast(this, "因系统限制，请保存视频后在系统内设置").show()
            return
        }
        WallpaperVideoPlaybackCoordinator.notifyEnteringLiveWallpaperPreview()
        val intent = Intent().apply {
            action = "android.service.wallpaper.CHANGE_LIVE_WALLPAPER"
            putExtra(
                "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                ComponentName(
                    this@setVideoLiveWallpaperByUrl.packageName,
                    VideoWallpaperService::class.java.canonicalName!!
                )
            )
        }
        this@setVideoLiveWallpaperByUrl.startActivity(intent)
    } catch (e: Exception) {
    }
}

/**
 * Set a time-based live wallpaper.
 *
 * This function clears the current wallpaper and, after a short delay,
 * opens the system live wallpaper preview for [TimeWallpaperService].
 *
 * Unlike [setVideoLiveWallpaper], this does not require a file path.
 */
fun Context.setTimeLiveWallpaper() {
    try {
        if (isPureHarmonyOs()) {
            MyToast(this, "因系统限制，不支持设置该类型动态壁纸").show()
            return
        }
        // Assets must be confirmed before anything is cleared, so a missing asset leaves the
        // current wallpaper untouched.
        if (!TimeWallpaperStore.ensureActiveAssets(this)) {
            MyToast(this, "时间壁纸资源缺失").show()
            return
        }

        WallpaperVideoPlaybackCoordinator.notifyEnteringLiveWallpaperPreview()

        WallpaperManager.getInstance(this).clear()

        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            val intent = Intent().apply {
                action = "android.service.wallpaper.CHANGE_LIVE_WALLPAPER"
                putExtra(
                    "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                    ComponentName(
                        this@setTimeLiveWallpaper.packageName,
                        TimeWallpaperService::class.java.canonicalName!!
                    )
                )
            }
            try { this@setTimeLiveWallpaper.startActivity(intent) } catch (e: Exception) { }
        }, 500)
    } catch (e: Exception) {
    }
}

/**
 * Same sequence as setTimeLiveWallpaper, but readiness means only that LogWallpaperStore.coverFile
 * returns non-null. The intent takes its action through the constructor, not through apply.
 */
fun Context.setLogLiveWallpaper() {
    try {
        if (isPureHarmonyOs()) {
            MyToast(this, "因系统限制，不支持设置该类型动态壁纸").show()
            return
        }
        if (LogWallpaperStore.coverFile(this) == null) {
            MyToast(this, "壁纸准备失败").show()
            return
        }

        WallpaperVideoPlaybackCoordinator.notifyEnteringLiveWallpaperPreview()

        WallpaperManager.getInstance(this).clear()

        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            val intent = Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER").apply {
                putExtra(
                    "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                    ComponentName(
                        this@setLogLiveWallpaper.packageName,
                        LogWallpaperService::class.java.canonicalName!!
                    )
                )
            }
            try { this@setLogLiveWallpaper.startActivity(intent) } catch (e: Exception) { }
        }, 500)
    } catch (e: Exception) {
    }
}

/**
 * Same sequence as setTimeLiveWallpaper, using WeatherWallpaperStore assets and
 * WeatherWallpaperService as the preselected component.
 */
fun Context.setWeatherLiveWallpaper() {
    try {
        if (isPureHarmonyOs()) {
            MyToast(this, "因系统限制，不支持设置该类型动态壁纸").show()
            return
        }
        if (!WeatherWallpaperStore.ensureActiveAssets(this)) {
            MyToast(this, "天气壁纸资源缺失").show()
            return
        }

        WallpaperVideoPlaybackCoordinator.notifyEnteringLiveWallpaperPreview()

        WallpaperManager.getInstance(this).clear()

        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            val intent = Intent().apply {
                action = "android.service.wallpaper.CHANGE_LIVE_WALLPAPER"
                putExtra(
                    "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                    ComponentName(
                        this@setWeatherLiveWallpaper.packageName,
                        WeatherWallpaperService::class.java.canonicalName!!
                    )
                )
            }
            try { this@setWeatherLiveWallpaper.startActivity(intent) } catch (e: Exception) { }
        }, 500)
    } catch (e: Exception) {
    }
}

/**
 * Same sequence as setTimeLiveWallpaper, using EmotionWallpaperStore assets and
 * EmotionWallpaperService as the component.
 */
fun Context.setEmotionLiveWallpaper() {
    try {
        if (isPureHarmonyOs()) {
            MyToast(this, "因系统限制，不支持设置该类型动态壁纸").show()
            return
        }
        if (!EmotionWallpaperStore.ensureActiveAssets(this)) {
            MyToast(this, "情绪壁纸资源缺失").show()
            return
        }

        WallpaperVideoPlaybackCoordinator.notifyEnteringLiveWallpaperPreview()

        WallpaperManager.getInstance(this).clear()

        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            val intent = Intent().apply {
                action = "android.service.wallpaper.CHANGE_LIVE_WALLPAPER"
                putExtra(
                    "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                    ComponentName(
                        this@setEmotionLiveWallpaper.packageName,
                        EmotionWallpaperService::class.java.canonicalName!!
                    )
                )
            }
            try { this@setEmotionLiveWallpaper.startActivity(intent) } catch (e: Exception) { }
        }, 500)
    } catch (e: Exception) {
    }
}

/**
 * 若当前系统动态壁纸为 [serviceClass] 对应的组件，则清空壁纸。
 */
fun Context.clearLiveWallpaperIfCurrent(serviceClass: Class<*>) {
    // Does nothing on gated devices, when a static image is current (wallpaperInfo is null), or
    // when the active live component belongs to another package or service.
    try {
        if (isPureHarmonyOs()) return
        val wm = WallpaperManager.getInstance(this)
        val info = wm.wallpaperInfo ?: return
        val canonicalName = serviceClass.canonicalName ?: return
        // The match is an exact ComponentName comparison of this package plus the class's
        // canonical name. For example, passing TimeWallpaperService clears only while
        // TimeWallpaperService is the active live wallpaper.
        if (info.component == ComponentName(packageName, canonicalName)) {
            wm.clear()
        }
    } catch (e: Exception) {
    }
}

/**
 * This setter and the DIY lenticular, lens-sticker, lenticular, 3D and touch setters clear and
 * delay like the others, but they never notify WallpaperVideoPlaybackCoordinator.
 */
fun Context.setDiyLunboLiveWallpaper() {
    try {
        if (isPureHarmonyOs()) {
            MyToast(this, "因系统限制，不支持设置该类型动态壁纸").show()
            return
        }
        if (!DiyLunboWallpaperStore.ensurePlayablePaths(this)) {
            MyToast(this, "轮播壁纸资源缺失").show()
            return
        }

        WallpaperManager.getInstance(this).clear()

        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            val intent = Intent().apply {
                action = "android.service.wallpaper.CHANGE_LIVE_WALLPAPER"
                putExtra(
                    "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                    ComponentName(
                        this@setDiyLunboLiveWallpaper.packageName,
                        DiyLunboWallpaperService::class.java.canonicalName!!
                    )
                )
            }
            try { this@setDiyLunboLiveWallpaper.startActivity(intent) } catch (e: Exception) { }
        }, 500)
    } catch (e: Exception) {
    }
}

/**
 * Assets are checked through DiyGuangshanWallpaperStore, but the preview opens
 * LenticularWallpaperService, the same component that setLenticularLiveWallpaper uses.
 */
fun Context.setDiyGuangshanLiveWallpaper() {
    try {
        if (isPureHarmonyOs()) {
            MyToast(this, "因系统限制，不支持设置该类型动态壁纸").show()
            return
        }
        if (!DiyGuangshanWallpaperStore.ensurePlayablePaths(this)) {
            MyToast(this, "光栅壁纸资源缺失").show()
            return
        }

        WallpaperManager.getInstance(this).clear()

        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            val intent = Intent().apply {
                action = "android.service.wallpaper.CHANGE_LIVE_WALLPAPER"
                putExtra(
                    "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                    ComponentName(
                        this@setDiyGuangshanLiveWallpaper.packageName,
                        LenticularWallpaperService::class.java.canonicalName!!
                    )
                )
            }
            try { this@setDiyGuangshanLiveWallpaper.startActivity(intent) } catch (e: Exception) { }
        }, 500)
    } catch (e: Exception) {
    }
}

/**
 * Same clear-then-delay flow, using LensStickerWallpaperStore assets and
 * LensStickerWallpaperService as the component.
 */
fun Context.setLensStickerLiveWallpaper() {
    try {
        if (isPureHarmonyOs()) {
            MyToast(this, "因系统限制，不支持设置该类型动态壁纸").show()
            return
        }
        if (!LensStickerWallpaperStore.ensureActiveAssets(this)) {
            MyToast(this, "镜头签壁纸资源缺失").show()
            return
        }

        WallpaperManager.getInstance(this).clear()

        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            val intent = Intent().apply {
                action = "android.service.wallpaper.CHANGE_LIVE_WALLPAPER"
                putExtra(
                    "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                    ComponentName(
                        this@setLensStickerLiveWallpaper.packageName,
                        LensStickerWallpaperService::class.java.canonicalName!!
                    )
                )
            }
            try { this@setLensStickerLiveWallpaper.startActivity(intent) } catch (e: Exception) { }
        }, 500)
    } catch (e: Exception) {
    }
}

fun Context.setLenticularLiveWallpaper() {
    try {
        if (isPureHarmonyOs()) {
            MyToast(this, "因系统限制，不支持设置该类型动态壁纸").show()
            return
        }
        // Mock assets are prepared only when the real assets are not active, because && stops at
        // the first true check. The toast appears only when both steps return false.
        if (
            !LenticularWallpaperStore.ensureActiveAssets(this) &&
            !LenticularWallpaperStore.prepareMockAssets(this)
        ) {
            MyToast(this, "光栅壁纸资源缺失").show()
            return
        }

        // 与 DIY 光栅壁纸共用 LenticularWallpaperService，先关闭 DIY 光栅开关。
        DiyGuangshanWallpaperStore.clearEnabled(this)

        WallpaperManager.getInstance(this).clear()

        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            val intent = Intent().apply {
                action = "android.service.wallpaper.CHANGE_LIVE_WALLPAPER"
                putExtra(
                    "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                    ComponentName(
                        this@setLenticularLiveWallpaper.packageName,
                        LenticularWallpaperService::class.java.canonicalName!!
                    )
                )
            }
            try { this@setLenticularLiveWallpaper.startActivity(intent) } catch (e: Exception) { }
        }, 500)
    } catch (e: Exception) {
    }
}

/**
 * Readiness comes from GravityWallpaperStore, while the component opened is
 * ThreeDWallpaperService.
 */
fun Context.set3DLiveWallpaper() {
    try {
        if (isPureHarmonyOs()) {
            MyToast(this, "因系统限制，不支持设置该类型动态壁纸").show()
            return
        }
        if (!GravityWallpaperStore.ensureActiveAssets(this)) {
            MyToast(this, "3D壁纸资源缺失").show()
            return
        }

        WallpaperManager.getInstance(this).clear()

        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            val intent = Intent().apply {
                action = "android.service.wallpaper.CHANGE_LIVE_WALLPAPER"
                putExtra(
                    "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                    ComponentName(
                        this@set3DLiveWallpaper.packageName,
                        ThreeDWallpaperService::class.java.canonicalName!!
                    )
                )
            }
            try { this@set3DLiveWallpaper.startActivity(intent) } catch (e: Exception) { }
        }, 500)
    } catch (e: Exception) {
    }
}

/**
 * Same clear-then-delay flow, using TouchWallpaperStore assets and TouchWallpaperService as the
 * component.
 */
fun Context.setTouchLiveWallpaper() {
    try {
        if (isPureHarmonyOs()) {
            MyToast(this, "因系统限制，不支持设置该类型动态壁纸").show()
            return
        }
        if (!TouchWallpaperStore.ensureActiveAssets(this)) {
            MyToast(this, "触碰壁纸资源缺失").show()
            return
        }

        WallpaperManager.getInstance(this).clear()

        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            val intent = Intent().apply {
                action = "android.service.wallpaper.CHANGE_LIVE_WALLPAPER"
                putExtra(
                    "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                    ComponentName(
                        this@setTouchLiveWallpaper.packageName,
                        TouchWallpaperService::class.java.canonicalName!!
                    )
                )
            }
            try { this@setTouchLiveWallpaper.startActivity(intent) } catch (e: Exception) { }
        }, 500)
    } catch (e: Exception) {
    }
}

fun Context.setAudioLiveWallpaper() {
    try {
        if (isPureHarmonyOs()) {
            MyToast(this, "因系统限制，不支持设置该类型动态壁纸").show()
            return
        }
        if (!AudioWallpaperStore.ensureActiveAssets(this)) {
            MyToast(this, "有声壁纸资源缺失").show()
            return
        }

        // The coordinator is notified only when the audio store holds a non-blank video URL. A
        // null or blank URL skips that step, but the wallpaper is still cleared and the preview
        // still opens.
        if (!AudioWallpaperStore.getVideoUrl(this).isNullOrBlank()) {
            WallpaperVideoPlaybackCoordinator.notifyEnteringLiveWallpaperPreview()
        }

        WallpaperManager.getInstance(this).clear()

        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            val intent = Intent().apply {
                action = "android.service.wallpaper.CHANGE_LIVE_WALLPAPER"
                putExtra(
                    "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                    ComponentName(
                        this@setAudioLiveWallpaper.packageName,
                        AudioWallpaperService::class.java.canonicalName!!
                    )
                )
            }
            try { this@setAudioLiveWallpaper.startActivity(intent) } catch (e: Exception) { }
        }, 500)
    } catch (e: Exception) {
    }
}

/**
 * 时钟壁纸资源文件名：bg 为背景图，dial 为表盘图。
 */
fun getClockBgFileName(styleCode: String): String = "clock_style_${styleCode}_bg.webp"
/**
 * Dial counterpart of getClockBgFileName. Style code 7 gives clock_style_7_dial.webp, and the
 * background name would be clock_style_7_bg.webp.
 */
fun getClockDialFileName(styleCode: String): String = "clock_style_${styleCode}_dial.webp"

/**
 * Returns null when the background file is still absent after ensureClockAssets. The
 * file-existence check alone decides the outcome, and decodeFile supplies the bitmap otherwise.
 */
fun Context.loadClockBgBitmap(styleCode: String): Bitmap? {
    ClockWallpaperStore.ensureClockAssets(this, styleCode)
    val path = ClockWallpaperStore.buildBgPath(this, styleCode)
    if (!File(path).exists()) return null
    return BitmapFactory.decodeFile(path)
}

/**
 * Same as loadClockBgBitmap, but for the dial image path from ClockWallpaperStore.buildDialPath.
 */
fun Context.loadClockDialBitmap(styleCode: String): Bitmap? {
    ClockWallpaperStore.ensureClockAssets(this, styleCode)
    val path = ClockWallpaperStore.buildDialPath(this, styleCode)
    if (!File(path).exists()) return null
    return BitmapFactory.decodeFile(path)
}

/**
 * Style codes outside ClockStyleRegistry.supportedStyleCodes are rejected with a toast before the
 * device gate or any asset work.
 */
fun Context.setClockLiveWallpaper(styleCode: String) {
    if (styleCode !in ClockStyleRegistry.supportedStyleCodes) {
        MyToast(this, "类型参数错误").show()
        return
    }
    // Always passes the shared clock service name, so every valid style launches the same
    // component.
    setClockLiveWallpaperInternal(styleCode, clockWallpaperServiceClassName)
}

/**
 * Opens the live preview for the clock service directly. Unlike the other live setters, it neither
 * clears the wallpaper, waits, nor notifies the coordinator.
 */
private fun Context.setClockLiveWallpaperInternal(styleCode: String, serviceClassCanonicalName: String) {
    try {
        if (isPureHarmonyOs()) {
            MyToast(this, "因系统限制，不支持设置该类型动态壁纸").show()
            return
        }
        // The style code matters only here: its assets must be ready before the preview is
        // launched.
        val ready = ClockWallpaperStore.ensureClockAssets(this, styleCode)
        if (!ready) {
            MyToast(this, "文件缺失").show()
            return
        }

        var intent = Intent().apply {
            action = "android.service.wallpaper.CHANGE_LIVE_WALLPAPER"
            putExtra(
                "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                ComponentName(
                    this@setClockLiveWallpaperInternal.packageName,
                    serviceClassCanonicalName
                )
            )


        }
        // NEW_TASK lets the preview start from a non-Activity Context, such as an application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // resolveActivity returns null when no activity handles the intent. In that case the
        // function returns with no toast and no fallback.
        val componentName = intent.resolveActivity(this@setClockLiveWallpaperInternal.packageManager)
        if (componentName != null) {
            Log.e("TAG", "setClockLiveWallpaper: 有可处理此 Intent 的 Activity")
            // Any failure to start the preview falls back to the generic set-wallpaper picker,
            // whether it is a permission error, a missing activity or any other throwable.
            try {
                this@setClockLiveWallpaperInternal.startActivity(intent)
            } catch (securityException: SecurityException) {
                Log.e("TAG", "setClockLiveWallpaper: SecurityException = ${securityException.message}")
                useSystemWallpaper()

            } catch (actNotFoundException: ActivityNotFoundException) {
                Log.e("TAG", "setClockLiveWallpaper: ActivityNotFoundException = ${actNotFoundException.message}")
                useSystemWallpaper()

            } catch (ex: Throwable) {
                Log.e("TAG", "setClockLiveWallpaper: Throwable = ${ex.message}")
                useSystemWallpaper()

            }
        }
    } catch (e: Exception) {
    }
}

/**
 * 通过主题管理器（com.android.thememanager）的详情页依次尝试三种入口设置时钟动态壁纸。
 */
fun Context.setClockLiveWallpaperTest(styleCode: String) {
    if (styleCode !in ClockStyleRegistry.supportedStyleCodes) {
        MyToast(this, "类型参数错误").show()
        return
    }
    // Same style validation as setClockLiveWallpaper, then the theme-manager route instead of the
    // live-wallpaper preview.
    setClockLiveWallpaperTestInternal(styleCode, clockWallpaperServiceClassName)
}

/**
 * Tries three explicit activities in the theme manager package, in a fixed order, and starts the
 * first one that resolves before returning. Later variants are never tried once one resolves, and
 * if none resolves nothing is shown.
 */
private fun Context.setClockLiveWallpaperTestInternal(styleCode: String, serviceClassCanonicalName: String) {
    try {
        if (isPureHarmonyOs()) {
            MyToast(this, "因系统限制，不支持设置该类型动态壁纸").show()
            return
        }
        val ready = ClockWallpaperStore.ensureClockAssets(this, styleCode)
        if (!ready) {
            MyToast(this, "文件缺失").show()
            return
        }
        // This local val shadows Context.packageName. The app's own package must therefore be read
        // through the qualified this@ reference when filling the extras.
        val packageName = "com.android.thememanager"
        var intent = Intent().apply {
            setClassName(packageName, "${packageName}.activity.WallpaperDetailActivity")

            // Only this first variant carries the Wallpaper_Type extra; the third one instead adds
            // apply_live_wallpaper set to true.
            putExtra("Wallpaper_Type", "live_wallpaper")
            putExtra("serviceName", serviceClassCanonicalName)
            putExtra("packageName", this@setClockLiveWallpaperTestInternal.packageName)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        var componentName = intent.resolveActivity(this@setClockLiveWallpaperTestInternal.packageManager)
        if (componentName != null) {
            this@setClockLiveWallpaperTestInternal.startActivity(intent)
            Log.e("TAG", "setClockLiveWallpaperTest: 方案1")
            return
        }
        intent = Intent().apply {
            setClassName(packageName, "${packageName}.detail.WallpaperDetailActivity")

            putExtra("serviceName", serviceClassCanonicalName)
            putExtra("packageName", this@setClockLiveWallpaperTestInternal.packageName)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        componentName = intent.resolveActivity(this@setClockLiveWallpaperTestInternal.packageManager)
        if (componentName != null) {
            this@setClockLiveWallpaperTestInternal.startActivity(intent)
            Log.e("TAG", "setClockLiveWallpaperTest: 方案2")
            return
        }
        intent = Intent().apply {
            setClassName(packageName, "${packageName}.activity.ThemeDetailActivity")
            putExtra("apply_live_wallpaper", true)

            putExtra("serviceName", serviceClassCanonicalName)
            putExtra("packageName", this@setClockLiveWallpaperTestInternal.packageName)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        componentName = intent.resolveActivity(this@setClockLiveWallpaperTestInternal.packageManager)
        if (componentName != null) {
            this@setClockLiveWallpaperTestInternal.startActivity(intent)
            Log.e("TAG", "setClockLiveWallpaperTest: 方案3")
            return
        }
    } catch (ex: Exception) {
        // Exceptions are logged with their message and otherwise just end the call.
        Log.e("TAG", "setClockLiveWallpaperTest: ${ex.message}")
    }
}

/**
 * Fallback that opens any app handling ACTION_SET_WALLPAPER, in a new task, or shows a short toast
 * when none exists. The intent carries no extras, so the user picks the wallpaper manually.
 */
fun Context.useSystemWallpaper() {
    val actionIntent = Intent(Intent.ACTION_SET_WALLPAPER).apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    val resolveInfo = actionIntent.resolveActivity(this@useSystemWallpaper.packageManager)
    if (resolveInfo != null) {
        Log.e("TAG", "setClockLiveWallpaper: 有可处理系统intent的 Activity")
        this@useSystemWallpaper.startActivity(actionIntent)
    } else {
        Toast.makeText(this@useSystemWallpaper, "No wallpaper app found", Toast.LENGTH_SHORT).show()
    }


}

/**
 * 判断设备是否为纯鸿蒙系统，结果会被缓存。
 * @return 设备是否为纯鸿蒙系统
 */
fun isPureHarmonyOs(): Boolean {
    pureHarmonyOsCached?.let { return it }

    // All five probes run before judging, even when an early one would decide the answer, because
    // each is evaluated as an argument.
    val result = judgePureHarmonyOs(
        isHonor = isHonorDevice(),
        hasAnco = hasAncoProperty(),
        display = Build.DISPLAY.orEmpty(),
        isHuaweiFamily = isHuaweiFamily(),
        harmonyMajor = harmonyMajorVersion()
    )

    pureHarmonyOsCached = result
    return result
}

/** 荣耀设备视为非纯鸿蒙；存在 anco 属性、华为系且 display 以 System 开头、或鸿蒙主版本 ≥ 5 时视为纯鸿蒙。 */
fun judgePureHarmonyOs(
    isHonor: Boolean,
    hasAnco: Boolean,
    display: String,
    isHuaweiFamily: Boolean,
    harmonyMajor: Int?
): Boolean {
    // Checks run in priority order, so a device flagged by isHonor is never pure, even with anco
    // properties. Example: isHonor false, hasAnco false, display "System 4.2" and isHuaweiFamily
    // true give true. With display "ABC-123", harmonyMajor 4 gives false and harmonyMajor 5 gives
    // true.
    if (isHonor) return false
    if (hasAnco) return true
    if (display.startsWith("System") && isHuaweiFamily) return true
    return harmonyMajor != null && harmonyMajor >= 5
}

/**
 * True when the manufacturer or brand contains "honor" in any case, or when the
 * ro.build.version.magic property has a non-blank value.
 */
private fun isHonorDevice(): Boolean =
    Build.MANUFACTURER.orEmpty().contains("honor", ignoreCase = true) ||
        Build.BRAND.orEmpty().contains("honor", ignoreCase = true) ||
        systemProperty("ro.build.version.magic").isNotBlank()

/**
 * A non-blank value in any one of these four properties is enough. A property that cannot be read
 * counts as blank.
 */
private fun hasAncoProperty(): Boolean = listOf(
    "ro.product.anco.devicetype",
    "ro.sys.anco.product.software.version",
    "ro.product.os.dist.anco.apiversion",
    "ro.product.os.dist.anco.releasetype"
).any { systemProperty(it).isNotBlank() }

/**
 * A manufacturer or brand containing "huawei" in any case, or a positive reflective OS-brand
 * check, marks the device as part of this family.
 */
private fun isHuaweiFamily(): Boolean =
    Build.MANUFACTURER.orEmpty().contains("huawei", ignoreCase = true) ||
        Build.BRAND.orEmpty().contains("huawei", ignoreCase = true) ||
        isHarmonyOsBrand()

/**
 * Calls the static getOsBrand method reflectively. A missing class or method, a null brand, or any
 * other throwable yields false through runCatching.
 */
@SuppressLint("PrivateApi")
private fun isHarmonyOsBrand(): Boolean =
    runCatching {
        val cls = Class.forName("com.huawei.system.BuildEx")
        cls.getMethod("getOsBrand").invoke(null)?.toString().orEmpty().contains("harmony", ignoreCase = true)
    }.getOrDefault(false)

/**
 * First asks the reflective SystemVersion class. A null, non-numeric or failed result falls
 * through to parsing two system properties in order, and the first one that parses wins.
 */
@SuppressLint("PrivateApi")
private fun harmonyMajorVersion(): Int? {
    runCatching {
        val cls = Class.forName("ohos.system.version.SystemVersion")
        (cls.getMethod("getMajorVersion").invoke(null) as? Number)?.toInt()
    }.getOrNull()?.let { return it }

    return parseHarmonyMajorVersion(systemProperty("hw_sc.build.platform.version"))
        ?: parseHarmonyMajorVersion(systemProperty("ro.sys.anco.product.software.version"))
}

/**
 * Takes the digits before the first dot that is followed by a digit. "4.2.0" gives 4, "v5.0.1"
 * gives 5 and "12.3" gives 12, while "5" alone or blank input gives null.
 */
fun parseHarmonyMajorVersion(raw: String): Int? {
    if (raw.isBlank()) return null
    return Regex("""(\d+)\.\d+""").find(raw)?.groupValues?.get(1)?.toIntOrNull()
}

/**
 * Reads a hidden platform property reflectively through SystemProperties.get(key, default). Any
 * reflection failure or non-string result collapses to a blank string, which every caller here
 * treats as absent.
 */
@SuppressLint("PrivateApi")
private fun systemProperty(key: String): String =
    runCatching {
        val cls = Class.forName("android.os.SystemProperties")
        val get = cls.getMethod("get", String::class.java, String::class.java)
        get.invoke(null, key, "") as? String ?: ""
    }.getOrDefault("")
