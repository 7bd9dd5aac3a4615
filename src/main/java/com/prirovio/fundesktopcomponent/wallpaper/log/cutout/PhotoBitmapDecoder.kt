/*
 * Decodes a photo Uri into a bitmap that is turned upright according to its EXIF orientation and
 * whose long edge is at most maxEdge. An http or https address is first downloaded to a cache
 * file, which is decoded as a local file and then deleted. The local decoder opens the Uri three
 * times in a fixed order: once to read the size only, once for the sampled decode, and once to
 * read EXIF. The Uri must therefore be readable more than once.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.cutout

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri

import androidx.exifinterface.media.ExifInterface

import com.prirovio.fundesktopcomponent.wallpaper.store.WallpaperFileHelper

import java.io.File

/**
 * 本地裁剪用的图：含 EXIF 方向、等比降采样（长边不超过 [maxEdge]）。http/https 地址先下载到缓存再解码。
 */
internal fun decodeOrientedBitmap(
    context: Context,
    uri: Uri,
    maxEdge: Int
): Bitmap {
    // The scheme is compared in lowercase, and a null scheme takes the local path.
    if (uri.scheme?.lowercase() !in setOf("http", "https")) {
        return decodeLocalBitmap(context, uri, maxEdge)
    }
    val cacheDir = File(context.cacheDir, "log_wallpaper")
    val cacheFile = File(cacheDir, "example_${System.currentTimeMillis()}.jpg")
    if (!WallpaperFileHelper.downloadFile(context, uri.toString(), cacheFile.absolutePath)) {
        cacheFile.delete()
        error("打不开照片")
    }
    // The finally block deletes the cached copy whether decoding returns or throws.
    return try {
        decodeLocalBitmap(context, Uri.fromFile(cacheFile), maxEdge)
    } finally {
        cacheFile.delete()
    }
}

private fun decodeLocalBitmap(
    context: Context,
    uri: Uri,
    maxEdge: Int
): Bitmap {
    val resolver = context.contentResolver

    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    val boundsStream = resolver.openInputStream(uri) ?: error("打不开照片")
    boundsStream.use { BitmapFactory.decodeStream(it, null, bounds) }
    // A non-positive width or height means BitmapFactory could not read the image header.
    if (bounds.outWidth <= 0 || bounds.outHeight <= 0) error("无法解析照片")

    val longEdge = maxOf(bounds.outWidth, bounds.outHeight)
    var sample = 1
    // The sample size doubles until the sampled long edge fits. For example, a long edge of 4000
    // with maxEdge 1080 gives 4000/2=2000, then 4000/4=1000, so the sample is 4.
    while (longEdge / sample > maxEdge) sample *= 2

    val decodeOptions = BitmapFactory.Options().apply {
        inSampleSize = sample
        inPreferredConfig = Bitmap.Config.ARGB_8888
    }
    var bitmap = resolver.openInputStream(uri)?.use {
        BitmapFactory.decodeStream(it, null, decodeOptions)
    } ?: error("无法解析照片")

    // If the third stream cannot be opened, exif is null and the rotation stays 0. Flip
    // orientations also map to 0.
    val exif = resolver.openInputStream(uri)?.use { ExifInterface(it) }
    val exifRotation = when (
        exif?.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
    ) {
        ExifInterface.ORIENTATION_ROTATE_90 -> 90
        ExifInterface.ORIENTATION_ROTATE_180 -> 180
        ExifInterface.ORIENTATION_ROTATE_270 -> 270
        else -> 0
    }
    if (exifRotation != 0) {
        val m = Matrix().apply { postRotate(exifRotation.toFloat()) }
        val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
        // createBitmap can return the same instance, so the old bitmap is recycled only when a
        // distinct one came back.
        if (rotated !== bitmap) bitmap.recycle()
        bitmap = rotated
    }

    val oriented = bitmap
    val orientedLongEdge = maxOf(oriented.width, oriented.height)
    if (orientedLongEdge <= maxEdge) return oriented

    // An oversized result is scaled to fit exactly. For example, 1000x750 against maxEdge 800
    // gives a scale of 0.8 and a 800x600 bitmap. coerceAtLeast(1) keeps a very thin side from
    // rounding to zero.
    val scale = maxEdge.toFloat() / orientedLongEdge.toFloat()
    val nw = (oriented.width * scale).toInt().coerceAtLeast(1)
    val nh = (oriented.height * scale).toInt().coerceAtLeast(1)
    val scaled = Bitmap.createScaledBitmap(oriented, nw, nh, true)
    if (scaled !== oriented) oriented.recycle()
    return scaled
}
