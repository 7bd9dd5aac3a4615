/*
 * Runs server-side subject cutout for a bitmap. The source is uploaded as JPEG, and its public
 * address is sent to the matting endpoint. The returned transparent PNG is downloaded, decoded and
 * cropped to the box around its non-transparent pixels, plus padding. cut is the entry point and
 * turns every failure except cancellation into an IllegalStateException with a message for the
 * user. The download runs on Dispatchers.IO and the pixel scan on Dispatchers.Default. The
 * Retrofit service is built lazily on first use and then shared by every call.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.cutout

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect

import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.api.TokenInterceptor
import com.prirovio.fundesktopcomponent.util.currentApplication
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.LogCanvasOssUploader
import com.prirovio.fundesktopcomponent.wallpaper.store.WallpaperFileHelper

import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 远程智能抠图：先把本地照片推 OSS，拿公网地址去调 `wallpaperMatting` 接口，返回的透明主体 PNG 下载回来，
 * 按外接 α 框裁剪出来。
 */
object RemoteMatter {

    /** 结果图与源图宽高比的允许偏差（按源图宽高比的比例计）。 */
    private const val RATIO_TOLERANCE = 0.02f

    /** α 阈值（0-255）：大于这个值的像素才算主体，滤掉透明底。 */
    private const val CROP_ALPHA = 5

    /**
     * This message is shown when the server gives no message or an unexpected exception occurs.
     */
    private const val FAIL_MESSAGE = "网络开小差了~请稍后重试"

    /**
     * The client adds the token interceptor and allows a longer read timeout, since the matting
     * call can be slow to answer.
     */
    private val api: ApiService by lazy {
        val okHttp = OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(TokenInterceptor())
            .build()
        Retrofit.Builder()
            .baseUrl((RetrofitClient.baseUrl ?: currentApplication()?.getString(R.string.api_base_url)).orEmpty() + "applicationMatrix/utility/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttp)
            .build()
            .create(ApiService::class.java)
    }

    /**
     * 上传 + 抠图 + 下载 + 裁剪。取消与 IllegalStateException 原样抛出，其余异常统一包装成失败文案。
     */
    suspend fun cut(context: Context, source: Bitmap): CutoutRun {
        return try {
            request(context, source)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that coroutine cancellation still propagates.
            throw e
        } catch (e: IllegalStateException) {
            // IllegalStateException passes through unchanged, because it already carries a message
            // meant for the user, including those raised by error().
            throw e
        } catch (e: Exception) {
            // Any other failure, such as an IO or HTTP error, is wrapped with the generic message
            // and keeps its cause.
            throw IllegalStateException(FAIL_MESSAGE, e)
        }
    }

    private suspend fun request(context: Context, source: Bitmap): CutoutRun {
        val url = LogCanvasOssUploader().uploadJpeg(context, source, "matting")
        val response = api.wallpaperMatting(ApiService.WallpaperMattingBody(url))
        val resultUrl = response.result?.resultUrl
        // A non-200 code or a missing result URL fails with the server message, or with the
        // generic message when that is null or blank.
        if (response.code != 200 || resultUrl.isNullOrBlank()) {
            throw IllegalStateException(response.message?.ifBlank { FAIL_MESSAGE } ?: FAIL_MESSAGE)
        }
        val matted = withContext(Dispatchers.IO) { download(context, resultUrl) }
        return withContext(Dispatchers.Default) {
            // matted is recycled in finally, so it is freed whether crop succeeds or throws. crop
            // copies pixels into a new bitmap and never returns matted itself.
            try {
                crop(source, matted)
            } finally {
                matted.recycle()
            }
        }
    }

    /** 透明 PNG 落缓存解码，解完立刻删。 */
    private fun download(context: Context, url: String): Bitmap {
        // The file goes in the same cache folder the photo decoder uses, and the millisecond
        // suffix names each download.
        val cacheFile = File(File(context.cacheDir, "log_wallpaper"), "matting_${System.currentTimeMillis()}.png")
        try {
            if (!WallpaperFileHelper.downloadFile(context, url, cacheFile.absolutePath)) {
                error(FAIL_MESSAGE)
            }
            val opts = BitmapFactory.Options().apply { inPreferredConfig = Bitmap.Config.ARGB_8888 }
            // decodeFile returns null for unreadable data, which becomes the generic failure. The
            // file is deleted in finally either way.
            return BitmapFactory.decodeFile(cacheFile.absolutePath, opts) ?: error(FAIL_MESSAGE)
        } finally {
            cacheFile.delete()
        }
    }

    /**
     * 按 α 外接框裁剪；结果图与源图等比时先缩放到源图尺寸，并附带源图坐标系下的 rect。
     */
    private fun crop(source: Bitmap, bitmap: Bitmap): CutoutRun {
        // The tolerance is 2% of the source aspect ratio. For a 1000x800 source (ratio 1.25) the
        // result ratio may differ by up to 0.025, so a 1250x1000 result matches and a 1000x1000
        // result does not.
        val ratioMatched = abs(
            bitmap.width.toFloat() / bitmap.height.toFloat() -
                source.width.toFloat() / source.height.toFloat()
        ) <= (source.width * RATIO_TOLERANCE) / source.height
        val working = if (
            ratioMatched &&
            (bitmap.width != source.width || bitmap.height != source.height)
        ) {
            // A matching result is resized to the source size so that the crop rect is in source
            // coordinates. A non-matching result is cropped at its own size and gets no rect.
            Bitmap.createScaledBitmap(bitmap, source.width, source.height, true)
        } else {
            bitmap
        }

        return try {
            val w = working.width
            val h = working.height
            val pixels = IntArray(w * h)
            working.getPixels(pixels, 0, w, 0, 0, w, h)
            var minX = w
            var minY = h
            var maxX = -1
            var maxY = -1
            for (y in 0 until h) {
                val row = y * w
                for (x in 0 until w) {
                    // ushr 24 extracts the alpha byte of an ARGB int as a value from 0 to 255.
                    val a = (pixels[row + x] ushr 24)
                    if (a > CROP_ALPHA) {
                        if (x < minX) minX = x
                        if (y < minY) minY = y
                        if (x > maxX) maxX = x
                        if (y > maxY) maxY = y
                    }
                }
            }
            // If no pixel is above the threshold, maxX stays -1, and the result carries no bitmap.
            if (maxX < minX || maxY < minY) {
                return CutoutRun(null)
            }

            // 主体边沿按宽、高各约 4% 外扩（最小 2px）。
            val fw = (maxX - minX + 1)
            val fh = (maxY - minY + 1)
            // For a 500x300 box, padX is 20 and padY is 12. For a 25px side, 4% is 1, so the 2px
            // minimum applies.
            val padX = max((fw * 0.04f).toInt(), 2)
            val padY = max((fh * 0.04f).toInt(), 2)
            val left = max(0, minX - padX)
            val top = max(0, minY - padY)
            // right and bottom are exclusive, hence the +1, and they are clamped to the image so
            // that cw and ch stay within bounds.
            val right = min(w, maxX + 1 + padX)
            val bottom = min(h, maxY + 1 + padY)
            val cw = right - left
            val ch = bottom - top

            val out = Bitmap.createBitmap(cw, ch, Bitmap.Config.ARGB_8888)
            // Pixels are copied straight from the scanned array: offset top*w+left is the crop's
            // first pixel, and stride w steps from row to row.
            out.setPixels(pixels, top * w + left, w, 0, 0, cw, ch)
            CutoutRun(out, if (ratioMatched) Rect(left, top, right, bottom) else null)
        } finally {
            // Only the scaled copy is recycled here. The original belongs to request, which
            // recycles it.
            if (working !== bitmap) working.recycle()
        }
    }
}
