package com.prirovio.fundesktopcomponent

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder
import com.android.internal.view.BaseSurfaceHolder
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds or [timeoutMs] passes (work on IO threads posts back to it). */
fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(20)
    }
    return done()
}

/**
 * What the system does when it shows a wallpaper: gives the engine its surface (here a bitmap)
 * and the connection that says it is not a preview. Returns the surface's holder.
 */
fun attach(engine: WallpaperService.Engine, surface: Bitmap): SurfaceHolder {
    val holder = object : BaseSurfaceHolder() {
        override fun onUpdateSurface() = Unit
        override fun onRelayoutContainer() = Unit
        override fun onAllowLockCanvas() = true
        override fun isCreating() = false
        override fun setKeepScreenOn(screenOn: Boolean) = Unit
        override fun lockCanvas(): Canvas = Canvas(surface)
        override fun unlockCanvasAndPost(canvas: Canvas) = Unit
    }
    WallpaperService.Engine::class.java.getDeclaredField("mSurfaceHolder").apply { isAccessible = true }.set(engine, holder)
    val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
    val wrapperClass = Class.forName("android.service.wallpaper.WallpaperService\$IWallpaperEngineWrapper")
    val wrapper = unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, wrapperClass)
    WallpaperService.Engine::class.java.getDeclaredField("mIWallpaperEngine").apply { isAccessible = true }.set(engine, wrapper)
    return holder
}
