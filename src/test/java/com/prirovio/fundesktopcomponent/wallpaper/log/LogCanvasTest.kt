/*
 * Checks the canvas document model and two of its consumers without any UI: a JSON round trip
 * through LogCanvasDocument, the cover bitmap that LogCanvasWallpaperRenderer writes and decodes,
 * and LogStickerPlacement's choice of a free spot. Native graphics mode is set so Bitmap pixels
 * and PNG encoding behave as on a device. That matters because the renderer test reads its result
 * back pixel by pixel.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log

import android.graphics.Bitmap
import android.graphics.Color
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.LogCanvasDocument
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.LogCanvasSticker
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.LogCanvasWallpaperRenderer
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.LogStickerPlacement
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.cutoutStroke
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.toCutoutBackground
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.toLogBackground
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.toLogStroke
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.toLogStrokeColor
import com.prirovio.fundesktopcomponent.wallpaper.log.cutout.CutoutBackground
import com.prirovio.fundesktopcomponent.wallpaper.log.cutout.CutoutStroke
import com.prirovio.fundesktopcomponent.wallpaper.log.cutout.StrokeStyle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import standin.server.StandInServer
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LogCanvasTest {

    @Test
    fun canvasDocumentWrittenAndReadBackIsTheSame() {
        val stroke = CutoutStroke(StrokeStyle.DASHED, 0xFFFFA2D9.toInt())
        val document = LogCanvasDocument(
            background = CutoutBackground.Gradient(0xFF112233.toInt(), 0xFF445566.toInt()).toLogBackground(),
            stickers = listOf(
                LogCanvasSticker(id = "s1", imageUrl = "http://host/a.png", cutoutImage = true,
                    stroke = stroke.toLogStroke(), strokeColor = stroke.toLogStrokeColor(), nx = 0.3f, rotation = 30f, z = 2)
            ),
            coverImageUrl = " http://host/cover.png "
        )
        // Parsing the written JSON must give an equal document, so every field survives the trip,
        // including the sticker's stroke style, stroke colour and the cover URL with its spaces.
        val read = LogCanvasDocument.parse(LogCanvasDocument.toJson(document))
        assertEquals(document, read)
        assertEquals(stroke, read.stickersOrEmpty().single().cutoutStroke())
        assertEquals(CutoutBackground.Gradient(0xFF112233.toInt(), 0xFF445566.toInt()), read.backgroundOrNone().toCutoutBackground())
        // coverUrl() gives the stored URL with its surrounding spaces removed, while the raw
        // field, as the equality above shows, keeps them.
        assertEquals("http://host/cover.png", read.coverUrl())
        // Broken JSON falls back to an empty document instead of failing.
        assertEquals(LogCanvasDocument(), LogCanvasDocument.parse("{not json"))
    }

    @Test
    fun renderedCoverShowsBackgroundAndStickerWhereTheDocumentPutsThem() {
        val red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val png = ByteArrayOutputStream().also { red.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // The sticker is a 100×100 solid red PNG served from a local server, so any red pixel in
        // the cover can only come from the sticker.
        val server = StandInServer().apply { route("GET", "sticker.png") { StandInServer.Reply(200, png, "image/png") } }.start()
        try {
            val document = LogCanvasDocument(
                background = CutoutBackground.Solid(0xFF3366AA.toInt()).toLogBackground(),
                stickers = listOf(LogCanvasSticker(imageUrl = server.baseUrl + "sticker.png", nx = 0.25f, ny = 0.25f, nw = 0.2f))
            )
            // write must fetch the sticker from the server URL to draw it; a null file fails the
            // test at the !! below.
            val file = LogCanvasWallpaperRenderer.write(RuntimeEnvironment.getApplication(), document, "")
            val cover = LogCanvasWallpaperRenderer.decode(file!!.absolutePath)!!
            // The cover keeps a 228:470 width-to-height ratio, within 0.01, whatever its pixel
            // size.
            assertEquals(228f / 470f, cover.width.toFloat() / cover.height, 0.01f)
            // With nx = ny = 0.25 and nw = 0.2, the sticker covers the quarter point, so that
            // pixel is red. The three-quarter point lies outside it and shows the solid
            // background.
            assertEquals(Color.RED, cover.getPixel(cover.width / 4, cover.height / 4))
            assertEquals(0xFF3366AA.toInt(), cover.getPixel(cover.width * 3 / 4, cover.height * 3 / 4))
        } finally {
            server.stop()
        }
    }

    @Test
    fun newStickerIsPlacedClearOfTheOthers() {
        // place returns null when it is given no occupied stickers.
        assertNull(LogStickerPlacement.place(emptyList(), 1f))
        val existing = LogStickerPlacement.Occupied(nx = 0.5f, ny = 0.3f, nw = 0.6f, rotationDegrees = 0f, aspect = 1f)
        val placed = LogStickerPlacement.place(listOf(existing), 1f)
        assertNotNull(placed)
        val a = LogStickerPlacement.bounds(existing)
        val b = LogStickerPlacement.bounds(placed!!, 1f)
        // Strict rectangle overlap: the bounds overlap only if they intersect on both axes, so
        // edges that merely touch count as clear.
        val overlaps = a.left < b.right && b.left < a.right && a.top < b.bottom && b.top < a.bottom
        assertTrue("placed $b overlaps $a", !overlaps)
    }
}
