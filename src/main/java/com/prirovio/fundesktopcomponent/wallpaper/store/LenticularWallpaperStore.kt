/*
 * Draws two stock lenticular frames on request. Each is a 540x1170 PNG filled top to bottom with a
 * gradient between two colours, and the second frame reverses the pair. They are written as
 * frame_0.png and frame_1.png into the store folder. After writing, ensureActiveAssets decides the
 * result, and any exception gives false.
 */
package com.prirovio.fundesktopcomponent.wallpaper.store

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import java.io.File

/**
 * The stock lenticular frames (files/lenticular_wallpaper). When none were prepared,
 * [prepareMockAssets] draws two sample frames, two colour gradients running in opposite
 * directions, so the wallpaper has something to flip between.
 */
object LenticularWallpaperStore : ActiveImageStore("lenticular_wallpaper") {

    private const val MOCK_WIDTH = 540
    private const val MOCK_HEIGHT = 1170

    fun prepareMockAssets(context: Context): Boolean {
        val dir = getSaveDir(context)
        val frames = listOf(
            intArrayOf(Color.parseColor("#FF8EC5FC"), Color.parseColor("#FFE0C3FC")),
            intArrayOf(Color.parseColor("#FFE0C3FC"), Color.parseColor("#FF8EC5FC"))
        )
        return try {
            frames.forEachIndexed { index, colors ->
                val bitmap = Bitmap.createBitmap(MOCK_WIDTH, MOCK_HEIGHT, Bitmap.Config.ARGB_8888)
                val paint = Paint().apply {
                    shader = LinearGradient(0f, 0f, 0f, MOCK_HEIGHT.toFloat(), colors[0], colors[1], Shader.TileMode.CLAMP)
                }
                Canvas(bitmap).drawRect(0f, 0f, MOCK_WIDTH.toFloat(), MOCK_HEIGHT.toFloat(), paint)
                // The same names are overwritten on each call, so repeated calls add no files;
                // other files in the folder are kept.
                File(dir, "frame_$index.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                bitmap.recycle()
            }
            ensureActiveAssets(context)
        } catch (e: Exception) {
            false
        }
    }
}
