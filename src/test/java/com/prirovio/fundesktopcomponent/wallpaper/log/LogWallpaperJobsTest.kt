/*
 * Exercises the log-wallpaper features end to end against a local StandInServer carrying the
 * account, mine and log-canvas routes. The tests cover cutting a photo into a sticker and saving
 * it, the prompt when a partner saved first, the membership gate, the live wallpaper engine and
 * the preview page. setUp points RetrofitClient at the server and logs in as a guest, storing the
 * token and uid in Constant; tearDown undoes all of it, so no login state leaks between tests.
 * Background work completes on the main looper, which the tests drive by hand through waitUntil.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import android.service.wallpaper.WallpaperService
import android.view.View
import android.widget.TextView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.attach
import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.api.DeviceFingerprint
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.util.Constant
import com.prirovio.fundesktopcomponent.wallpaper.log.util.LogWallpaperVip
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.LogCanvasDocument
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.LogCanvasPreviewView
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.LogCanvasSticker
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.toCutoutBackground
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.toLogBackground
import com.prirovio.fundesktopcomponent.wallpaper.log.cutout.CutoutBackground
import com.prirovio.fundesktopcomponent.wallpaper.log.util.LogWallpaperStore
import com.prirovio.fundesktopcomponent.wallpaper.service.LogWallpaperService
import com.prirovio.fundesktopcomponent.wallpaper.log.cutout.CutoutStickerBoard
import java.io.File
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.server.StandInServer
import standin.server.accountRoutes
import standin.server.logCanvasRoutes
import standin.server.mineRoutes

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LogWallpaperJobsTest {

    /**
     * Created fresh in setUp for each test and stopped in tearDown.
     */
    private lateinit var server: StandInServer
    /**
     * A getter, so each use asks Robolectric for the current test's application instead of keeping
     * one from an earlier test.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Also a getter, read on each use, so it is only touched after setUp has set the base URL.
     */
    private val api get() = RetrofitClient.getInstance().apiService

    @Before
    fun setUp() {
        server = StandInServer().accountRoutes().mineRoutes().logCanvasRoutes().start()
        // Must be set before the first api call below, which is why the login comes after it.
        RetrofitClient.baseUrl = server.baseUrl
        runBlocking {
            val login = api.guestLogin(ApiService.GuestLoginBody(channelParams = ApiService.ChannelParams(DeviceFingerprint.generate())))
            // Later calls in each test run as this guest; tearDown resets both values to empty
            // strings.
            Constant.token = login.result.accessToken
            Constant.uid = login.result.userId
        }
    }

    @After
    fun tearDown() {
        server.stop()
        RetrofitClient.baseUrl = null
        Constant.token = ""
        Constant.uid = ""
        // Also drops the cached user info that editingStaysMembersOnlyWhateverTheCacheSays writes,
        // so its altered copy does not carry into other tests.
        UserInfoCache.clear(context)
    }

    /** Runs the main looper (advancing its clock) until [done] or 20 s of real time. */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            // Fails with IllegalStateException "timed out" once 20 s of wall-clock time have
            // passed, whatever the looper clock says.
            check(System.currentTimeMillis() < end) { "timed out" }
            // Each round runs the main-looper tasks due in the next 50 ms of looper time, then
            // sleeps 10 ms of real time so work on other threads can move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    @Test
    fun cutOutAPhotoAndSaveTheStickerToTheCanvas() {
        // Creates a canvas and reads its detail; the name, JSON and updateTime from it are what
        // the cutout page is started with.
        val (canvasId, detail) = runBlocking {
            val id = api.addLogWallpaperCanvas(ApiService.AddLogWallpaperCanvasBody(name = "我们的画布")).result
            id to api.getLogWallpaperCanvasDetail(id).result
        }
        // A photo of a red square on a plain white background.
        val photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            Canvas(this).drawRect(100f, 150f, 200f, 250f, Paint().apply { color = Color.RED })
        }
        // The photo is written to the cache directory as a PNG so that it can be passed on as a
        // file Uri.
        val file = File(context.cacheDir, "photo.png").apply { outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) } }

        // As the canvas page starts it: for result 9302.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        LogWallpaperCutoutActivity.start(host, Uri.fromFile(file), canvasId, detail.name!!, detail.canvasJson!!, detail.updateTime!!)
        // Robolectric records the launch but does not run it, so the test checks the request code
        // and builds the activity from the recorded intent.
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(LogWallpaperCutoutActivity.REQUEST_CODE, started.requestCode)
        val activity = Robolectric.buildActivity(LogWallpaperCutoutActivity::class.java, started.intent).setup().get()

        // Matted on the server and placed on the board: the sticker is the square (cropped, outlined), not the photo.
        val board = activity.findViewById<CutoutStickerBoard>(R.id.stickerBoard)
        // An image narrower than the 300-px photo shows that the server's cropped result has
        // arrived, rather than the raw photo.
        waitUntil { board.currentImage()?.let { it.width < photo.width } == true }
        val sticker = board.currentImage()!!
        // (The photo went to the matting route as JPEG, so colours are near, not exact.)
        val centre = sticker.getPixel(sticker.width / 2, sticker.height / 2)
        // The centre must be near-red with full alpha, and the corner must be fully transparent
        // because the white background was removed.
        assertTrue(Color.red(centre) > 230 && Color.green(centre) < 30 && Color.alpha(centre) == 255)
        assertEquals(0, Color.alpha(sticker.getPixel(0, 0)))

        activity.findViewById<View>(R.id.saveLayout).performClick()
        waitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        val saved = runBlocking { api.getLogWallpaperCanvasDetail(canvasId).result }
        // A changed updateTime shows the server stored a new version of the canvas.
        assertNotEquals(detail.updateTime, saved.updateTime)
        val document = LogCanvasDocument.parse(saved.canvasJson)
        val stored = document.stickersOrEmpty().single()
        assertTrue(stored.cutoutImage)
        // The cover lives on this server, and the detail's coverUrl matches the one inside the
        // document.
        assertTrue(document.coverUrl().startsWith(server.baseUrl) && saved.coverUrl == document.coverUrl())
        // The stored sticker is served back: the subject without its white background.
        val bytes = URL(stored.imageUrl).readBytes()
        // The stored sticker URL points under this server's mine-oss/ path.
        assertTrue(stored.imageUrl, stored.imageUrl.startsWith(server.baseUrl + "mine-oss/"))
        val image = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        assertEquals(0, Color.alpha(image.getPixel(0, 0)))
        assertEquals(255, Color.alpha(image.getPixel(image.width / 2, image.height / 2)))
    }

    @Test
    fun savingOverAPartnersNewerCanvasAsksBeforeOverwriting() {
        val canvasId = runBlocking { api.addLogWallpaperCanvas(ApiService.AddLogWallpaperCanvasBody(name = "画布")).result }
        // save writes a document with the given solid background, then returns the fresh detail,
        // including its new updateTime.
        fun save(color: Int) = runBlocking {
            val json = LogCanvasDocument.toJson(LogCanvasDocument(background = CutoutBackground.Solid(color).toLogBackground()))
            api.updateLogWallpaperCanvas(ApiService.UpdateLogWallpaperCanvasBody(canvasId, "画布", json))
            api.getLogWallpaperCanvasDetail(canvasId).result
        }
        val mine = save(0xFF3366AA.toInt())
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The page opens with mine.updateTime; the save just below makes the server's copy newer
        // than that.
        LogWallpaperCutoutActivity.startEdit(host, canvasId, mine.name!!, mine.canvasJson!!, mine.updateTime!!)
        val activity = Robolectric.buildActivity(LogWallpaperCutoutActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        // The partner saves while this page is open.
        val partners = save(0xFFAA3344.toInt())

        // (The save button drops taps within 800 ms of boot time on the looper's clock.)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.findViewById<View>(R.id.saveLayout).performClick()
        waitUntil { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.isShowing == true }
        // While the dialog is up, nothing has been written: the server still holds the partner's
        // JSON and the page stays open.
        assertEquals(partners.canvasJson, runBlocking { api.getLogWallpaperCanvasDetail(canvasId).result.canvasJson })
        assertTrue(!activity.isFinishing)

        // "Save anyway" overwrites with this page's canvas.
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val saved = runBlocking { api.getLogWallpaperCanvasDetail(canvasId).result }
        // After the overwrite, the background is this page's blue, not the partner's red.
        assertEquals(0xFF3366AA.toInt(), (LogCanvasDocument.parse(saved.canvasJson).backgroundOrNone().toCutoutBackground() as CutoutBackground.Solid).color)
    }

    @Test
    fun editingStaysMembersOnlyWhateverTheCacheSays() {
        // The server has this user as a non-member; the cached copy claims membership.
        val me = runBlocking { api.getUserInfo().result }
        // Only the cached copy is altered; the server's record for this user stays as it is.
        UserInfoCache.cache(context, me.copy(memberStatus = 2))
        val activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        var ran = false
        // As the canvas page gates "edit" and "select photo".
        LogWallpaperVip.require(activity) { ran = true }
        // Waits for the fragment tagged OpenVipDialog, which the gate adds instead of running the
        // block.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("OpenVipDialog") != null }
        // The block did not run even though the cache claims membership.
        assertFalse(ran)
    }

    @Test
    fun liveWallpaperEngineDrawsThePreparedCoverAndFollowsTheServer() {
        val canvasId = runBlocking { api.addLogWallpaperCanvas(ApiService.AddLogWallpaperCanvasBody(name = "壁纸")).result }
        fun saveBackground(color: Int) = runBlocking {
            val document = LogCanvasDocument(background = CutoutBackground.Solid(color).toLogBackground())
            assertTrue(api.updateLogWallpaperCanvas(
                ApiService.UpdateLogWallpaperCanvasBody(canvasId, "壁纸", LogCanvasDocument.toJson(document))
            ).success)
            api.getLogWallpaperCanvasDetail(canvasId).result
        }
        val blue = 0xFF3366AA.toInt()
        val first = saveBackground(blue)
        // As the canvas page does before opening the system picker.
        assertTrue(runBlocking {
            // prepare must return true before the engine is created; it stores the canvas the
            // engine then draws.
            LogWallpaperStore.prepare(context, canvasId, first.name!!, first.updateTime!!, first.canvasJson!!, "")
        })

        // onCreateEngine gives an engine with no surface. attach hands it the bitmap to draw on,
        // and onCreate and then onVisibilityChanged(true) follow in the order the system calls
        // them.
        val engine = Robolectric.setupService(LogWallpaperService::class.java).onCreateEngine()
        val surface = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888)
        attach(engine, surface)
        engine.onCreate(engine.surfaceHolder)
        engine.onVisibilityChanged(true)
        // Pixel (100, 200) is the centre of the 200×400 surface.
        waitUntil { surface.getPixel(100, 200) == blue }

        // A partner saves the canvas: the visible engine finds it at its next one-minute check and redraws.
        val red = 0xFFAA3344.toInt()
        saveBackground(red)
        // Moves the looper clock past one minute so the engine's periodic check falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        waitUntil { surface.getPixel(100, 200) == red }
        // Ends the engine's lifecycle before tearDown stops the server.
        engine.onDestroy()
    }

    @Test
    fun previewShowsTheCanvasDocument() {
        val square = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val png = java.io.ByteArrayOutputStream().also { square.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // Adds a route to this test's server serving a 100×100 red PNG, used as the sticker image.
        server.route("GET", "square.png") { StandInServer.Reply(200, png, "image/png") }
        val blue = 0xFF3366AA.toInt()
        val document = LogCanvasDocument(
            background = CutoutBackground.Solid(blue).toLogBackground(),
            stickers = listOf(LogCanvasSticker(id = "s", imageUrl = server.baseUrl + "square.png", nx = 0.5f, ny = 0.25f, nw = 0.4f))
        )

        // As the canvas page opens it on a tap of its preview.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        LogWallpaperPreviewActivity.start(host, LogCanvasDocument.toJson(document), "")
        val activity = Robolectric.buildActivity(LogWallpaperPreviewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val preview = activity.findViewById<LogCanvasPreviewView>(R.id.canvasPreview)
        // The shot has the preview's laid-out size, so fractions of the shot map to the same
        // points in the preview.
        val shot = Bitmap.createBitmap(preview.width, preview.height, Bitmap.Config.ARGB_8888)
        fun pixel(fx: Float, fy: Float): Int {
            // Cleared on each call so that pixels from an earlier draw cannot make a later check
            // pass.
            shot.eraseColor(Color.TRANSPARENT)
            preview.draw(Canvas(shot))
            return shot.getPixel((fx * shot.width).toInt(), (fy * shot.height).toInt())
        }
        // The sticker where the document puts it (centre at 50 % / 25 %), the background around it.
        waitUntil { pixel(0.5f, 0.25f) == Color.RED }
        // With nw = 0.4 centred at 0.5, the sticker spans 0.3 to 0.7 across. So (0.1, 0.25) lies
        // beside it at the same height and (0.5, 0.75) lies well below it, and both show the blue
        // background.
        assertEquals(blue, pixel(0.5f, 0.75f))
        assertEquals(blue, pixel(0.1f, 0.25f))
        // The date label must contain the character 日.
        assertTrue(activity.findViewById<TextView>(R.id.dateTv).text.contains("日"))
    }
}
