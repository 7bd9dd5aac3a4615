/*
 * Checks the cutout helpers on generated bitmaps. StickerStroke adds an outline and peels it off
 * again, StickerComposer turns a float alpha mask into a cropped sticker, and decodeOrientedBitmap
 * applies an EXIF rotation and a size bound when decoding.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import com.prirovio.fundesktopcomponent.wallpaper.log.cutout.CutoutStroke
import com.prirovio.fundesktopcomponent.wallpaper.log.cutout.StickerComposer
import com.prirovio.fundesktopcomponent.wallpaper.log.cutout.StickerStroke
import com.prirovio.fundesktopcomponent.wallpaper.log.cutout.StrokeStyle
import com.prirovio.fundesktopcomponent.wallpaper.log.cutout.decodeOrientedBitmap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CutoutTest {

    /** An opaque disc on a transparent square, as a matted photo looks. */
    private fun disc(size: Int): Bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).also {
        // The disc's radius is a third of the side. For 200 that is 66.67, centred at 100, so the
        // opaque area spans about x 33 to 167.
        Canvas(it).drawCircle(size / 2f, size / 2f, size / 3f, android.graphics.Paint().apply { color = Color.BLUE })
    }

    @Test
    fun stickerOutlineGrowsTheBitmapAsPaddedSizeSaysAndPeelsBack() {
        val source = disc(200)
        // The stroked bitmap must be exactly the size paddedSize reports for a 200 × 200 source.
        val stroked = StickerStroke.apply(source, CutoutStroke(StrokeStyle.SOLID, Color.WHITE))
        assertEquals(StickerStroke.paddedSize(200, 200), stroked.width to stroked.height)
        // Along the middle row the outline comes first, in the stroke colour, outside the subject.
        val pad = (stroked.width - 200) / 2
        val row = stroked.height / 2
        val first = (0 until stroked.width).first { Color.alpha(stroked.getPixel(it, row)) > 200 }
        assertEquals(Color.WHITE, stroked.getPixel(first, row))
        // first is the leftmost pixel with alpha above 200. The disc's edge is at pad + 100 − 66 =
        // pad + 34, so the outline must begin left of it.
        assertTrue(first < pad + 100 - 200 / 3)
        assertEquals(Color.BLUE, stroked.getPixel(stroked.width / 2, row))
        assertEquals(Color.TRANSPARENT, stroked.getPixel(0, 0))
        // Peeling must give back the 200 × 200 source size.
        val peeled = StickerStroke.peel(stroked)!!
        assertEquals(200 to 200, peeled.width to peeled.height)
    }

    @Test
    fun refinedMaskCropsTheStickerToItsSubject() {
        val size = 320
        val alpha = FloatArray(size * size)
        // Alpha 1 over x 60 to 159 and y 100 to 219: a 100 × 120 subject on a 320 × 320 mask.
        for (y in 100 until 220) for (x in 60 until 160) alpha[y * size + x] = 1f
        val refined = StickerComposer.refine(alpha)!!
        // The photo is 640 square, twice the mask, so the crop should be about 200 × 240, within a
        // tolerance of 30.
        val sticker = StickerComposer.cropSticker(Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.GREEN)
        }, refined)!!
        // The subject covers x 60..160, y 100..220 of the 320 mask, so about twice that on the 640 photo.
        assertEquals(200f, sticker.rect.width().toFloat(), 30f)
        assertEquals(240f, sticker.rect.height().toFloat(), 30f)
        assertNotEquals(0, Color.alpha(sticker.bitmap.getPixel(sticker.bitmap.width / 2, sticker.bitmap.height / 2)))
        // An empty mask yields no sticker.
        assertNull(StickerComposer.refine(FloatArray(size * size)))
    }

    @Test
    fun photoIsDecodedUprightAndBounded() {
        val context = RuntimeEnvironment.getApplication()
        val file = File(context.cacheDir, "photo.jpg")
        file.outputStream().use {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // The EXIF tag marks the 400 × 200 JPEG as turned 90°, so upright it is 200 × 400.
        ExifInterface(file.absolutePath).apply {
            setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString())
            saveAttributes()
        }
        // With 200 passed as the bound, the upright 200 × 400 image must come back halved to 100 ×
        // 200.
        val bitmap = decodeOrientedBitmap(context, Uri.fromFile(file), 200)
        assertEquals(100 to 200, bitmap.width to bitmap.height)
    }
}
