/*
 * Drives the two DIY wallpaper editors, the carousel (DiyLunboActivity) and the lenticular one
 * (DiyGuangshanActivity). Each test picks photos, chooses settings and taps set, then renders the
 * resulting live wallpaper service into a bitmap and checks its pixels. It then reopens the saved
 * work from My works and checks that editing updates that same work. The private helpers carry the
 * flow: png writes solid-colour photos, pick plays the Matisse picker round trip, choose selects a
 * dialog item, setWallpaper taps set and reads the chooser intent, openFromMyWorks taps the single
 * listed work, and show does what the system does when it displays a wallpaper. Native graphics
 * mode makes the bitmaps hold real pixels, so drawn colours can be compared.
 */
package com.prirovio.fundesktopcomponent.wallpaper

import android.app.Activity
import android.content.ClipData
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.service.wallpaper.WallpaperService
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.attach
import com.prirovio.fundesktopcomponent.idleUntil
import com.prirovio.fundesktopcomponent.mine.util.MyWorkStore
import com.prirovio.fundesktopcomponent.mine.view.commonfunction.MyWorkActivity
import com.prirovio.fundesktopcomponent.wallpaper.diy.DiyGuangshanActivity
import com.prirovio.fundesktopcomponent.wallpaper.diy.DiyLunboActivity
import com.prirovio.fundesktopcomponent.wallpaper.diy.DiyWallpaperActivity
import com.prirovio.fundesktopcomponent.wallpaper.service.DiyLunboWallpaperService
import com.prirovio.fundesktopcomponent.wallpaper.service.LenticularWallpaperService
import com.prirovio.fundesktopcomponent.wallpaper.store.DiyLunboWallpaperStore
import com.zhihu.matisse.ui.MatisseActivity
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * NATIVE graphics mode below gives real bitmap drawing; the pixel checks depend on it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DiyWallpaperTest {

    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Used both to fill the photos and to check which photo the engine drew.
     */
    private val red = Color.RED
    private val blue = Color.BLUE

    @Test
    fun diyPageOpensBothEditors() {
        val page = Robolectric.buildActivity(DiyWallpaperActivity::class.java, Intent(context, DiyWallpaperActivity::class.java)).setup().get()
        page.findViewById<View>(R.id.lunboTv).performClick()
        // nextStartedActivity removes the launch it returns, so the next check sees only the
        // second editor's launch.
        assertEquals(DiyLunboActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
        page.findViewById<View>(R.id.guangshanTv).performClick()
        assertEquals(DiyGuangshanActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
    }

    @Test
    fun carouselIsSetArchivedAndReopenedForEditing() {
        val editor = open(DiyLunboActivity::class.java, Intent(context, DiyLunboActivity::class.java))
        pick(editor, png("red", red), png("blue", blue))
        // Item 1 of the mode list is random play and item 2 of the frequency list is every 30
        // minutes, as the reopened editor shows below.
        choose(editor.findViewById(R.id.tv_mode_value), 1)
        choose(editor.findViewById(R.id.tv_frequency_value), 2)
        // The chooser is asked to show the carousel service, so the frames and settings are stored
        // by the time it opens.
        assertEquals(ComponentName(context, DiyLunboWallpaperService::class.java), setWallpaper(editor))

        // Every 30 minutes, at random: the first photo stays on the next show and changes once the time has passed.
        val surface = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888)
        // The first photo is red, so the centre of the 100 by 200 surface is red.
        val engine = show(Robolectric.setupService(DiyLunboWallpaperService::class.java), surface)
        assertEquals(red, surface.getPixel(50, 100))
        // Hiding and showing again is not enough to change the photo, as the next check confirms.
        engine.onVisibilityChanged(false)
        engine.onVisibilityChanged(true)
        assertEquals(red, surface.getPixel(50, 100))
        // 31 minutes passes the 30-minute period, so the engine moves to the other photo, the blue
        // one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31))
        assertEquals(blue, surface.getPixel(50, 100))
        // Releases the engine before the editor is reopened.
        engine.onDestroy()

        // My works lists it and opens it with its photos and settings; saved with one photo removed, the same work changes.
        val reopened = open(DiyLunboActivity::class.java, openFromMyWorks("轮播壁纸"))
        val photos = reopened.findViewById<LinearLayout>(R.id.photosLayout)
        assertEquals(2, photos.childCount)
        assertEquals("播放方式：随机播放", reopened.findViewById<TextView>(R.id.tv_mode_value).text.toString())
        assertEquals("切换频率：每30分钟", reopened.findViewById<TextView>(R.id.tv_frequency_value).text.toString())
        // Tapping the first photo removes it, leaving only the blue one before saving.
        photos.getChildAt(0).performClick()
        setWallpaper(reopened)
        // single() shows the save updated the existing work instead of adding a second one.
        val work = MyWorkStore.loadDiyWorks(context).single()
        assertEquals("RANDOM", work.lunboMode)
        assertEquals(30, work.lunboFreqMinutes)
        assertEquals(1, work.framePaths.size)
        // The work keeps the uri of the file that was picked, here blue.png in the cache
        // directory.
        assertEquals(listOf(Uri.fromFile(File(context.cacheDir, "blue.png")).toString()), work.sourceUris)
    }

    @Test
    fun lenticularIsSetArchivedAndReopenedForEditing() {
        val editor = open(DiyGuangshanActivity::class.java, Intent(context, DiyGuangshanActivity::class.java))
        pick(editor, png("red", red), png("blue", blue))
        assertEquals(ComponentName(context, LenticularWallpaperService::class.java), setWallpaper(editor))

        // The frames follow the home screen's scroll offset.
        val surface = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888)
        val engine = show(Robolectric.setupService(LenticularWallpaperService::class.java), surface)
        // With an x offset step of 0.5 there are three pages; offset 0 shows the first frame, red.
        engine.onOffsetsChanged(0f, 0f, 0.5f, 0f, 0, 0)
        assertEquals(red, surface.getPixel(50, 100))
        // Offset 1, the last page, shows the last frame, blue.
        engine.onOffsetsChanged(1f, 0f, 0.5f, 0f, -100, 0)
        assertEquals(blue, surface.getPixel(50, 100))
        engine.onDestroy()

        // Reopened from my works with its two photos, a third one added: the same work now has three frames.
        val reopened = open(DiyGuangshanActivity::class.java, openFromMyWorks("光栅壁纸"))
        assertEquals(2, reopened.findViewById<LinearLayout>(R.id.photosLayout).childCount)
        // The new photo is added to the two the work already had.
        pick(reopened, png("green", Color.GREEN))
        setWallpaper(reopened)
        // Still a single work, now with three frames.
        assertEquals(3, MyWorkStore.loadDiyWorks(context).single().framePaths.size)
    }

    @Test
    fun settingWithNoPhotoIsRefused() {
        val firstEditor = open(DiyLunboActivity::class.java, Intent(context, DiyLunboActivity::class.java))
        pick(firstEditor, png("red", red))
        setWallpaper(firstEditor)
        // Clears launches still queued, so a start seen later can only come from the new editor.
        shadowOf(firstEditor).clearNextStartedActivities()
        val frames = DiyLunboWallpaperStore.loadAbsolutePaths(context)
        val workId = DiyLunboWallpaperStore.getActiveWorkId(context)

        // A new editor with no photo: refused, and the carousel already set keeps its frames and work and still draws.
        val editor = open(DiyLunboActivity::class.java, Intent(context, DiyLunboActivity::class.java))
        // null means no chooser was opened for an editor with no photo.
        assertNull(setWallpaper(editor))
        assertEquals("轮播壁纸资源缺失", ShadowToast.getTextOfLatestToast())
        assertEquals(1, MyWorkStore.loadDiyWorks(context).size)
        // The refused attempt leaves the stored frames and the active work id as they were.
        assertEquals(frames, DiyLunboWallpaperStore.loadAbsolutePaths(context))
        assertEquals(workId, DiyLunboWallpaperStore.getActiveWorkId(context))
        val surface = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888)
        // The service still draws the carousel set earlier, red, and the engine is destroyed once
        // drawn.
        show(Robolectric.setupService(DiyLunboWallpaperService::class.java), surface).onDestroy()
        assertEquals(red, surface.getPixel(50, 100))
    }

    /**
     * setup() resumes the activity before it is returned.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent): T = Robolectric.buildActivity(type, intent).setup().get()

    /**
     * A 20 by 40 PNG of one colour in the cache directory; the name lets the test later match the
     * uri the work stores.
     */
    private fun png(name: String, color: Int): File = File(context.cacheDir, "$name.png").apply {
        outputStream().use {
            Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }

    /** Picks [photos] in the Matisse picker the editor opens, as the system's gallery returns them. */
    private fun pick(editor: Activity, vararg photos: File) {
        // The editor opens the Matisse picker for a result; the request is read back so the picker
        // can be built from it.
        editor.findViewById<View>(R.id.addPhotoTv).performClick()
        val request = shadowOf(editor).nextStartedActivityForResult
        val picker = open(MatisseActivity::class.java, request.intent)
        // The picker in turn asks the system gallery for a result, and the test answers it
        // directly.
        val gallery = shadowOf(picker).nextStartedActivityForResult
        // The first photo builds the ClipData; the rest are added as extra items, as a
        // multi-select gallery returns them.
        val clip = ClipData.newRawUri("", Uri.fromFile(photos[0]))
        photos.drop(1).forEach { clip.addItem(ClipData.Item(Uri.fromFile(it))) }
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
        // The picker handles the result asynchronously and finishes once it has set its own
        // result.
        assertTrue(idleUntil { picker.isFinishing })
        // Hands the picker's result code and intent back to the editor, closing the round trip.
        shadowOf(editor).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    private fun choose(setting: View, item: Int) {
        // Opens the setting's list dialog; the latest dialog is that list, and performItemClick
        // selects the given position.
        setting.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, item, item.toLong())
    }

    /** Taps the set button; returns the live wallpaper the system chooser is asked to show, if it is opened. */
    private fun setWallpaper(editor: Activity): ComponentName? {
        editor.findViewById<View>(R.id.tv_set_wallpaper).performClick()
        // Lets the posted work of the set button run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // A null start means the editor refused to set the wallpaper.
        val chooser = shadowOf(editor).nextStartedActivity ?: return null
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", chooser.action)
        // The extra names the live wallpaper component the chooser should preview.
        return chooser.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", ComponentName::class.java)
    }

    /** Opens my works, checks that it lists the one work titled [title] and taps it; returns the editor's intent. */
    private fun openFromMyWorks(title: String): Intent {
        val myWorks = open(MyWorkActivity::class.java, Intent(context, MyWorkActivity::class.java))
        val list = myWorks.findViewById<RecyclerView>(R.id.recyclerView)
        // Exact measure specs lay out the list at full size, so the first row's view holder
        // exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(title, row.findViewById<TextView>(R.id.tv_title).text.toString())
        // Lets posted work settle before the row is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        row.performClick()
        // The row's tap starts the editor; its intent is returned for the test to open.
        return shadowOf(myWorks).nextStartedActivity
    }

    /** What the system does when it shows a wallpaper: the engine gets its surface (here a bitmap) and becomes visible. */
    private fun show(service: WallpaperService, surface: Bitmap): WallpaperService.Engine {
        val engine = service.onCreateEngine()
        // The bitmap-backed holder from attach stands in for the system surface in the engine's
        // callbacks.
        val holder = attach(engine, surface)
        engine.onCreate(holder)
        // Gives the engine its surface size, here the bitmap's 100 by 200, before it becomes
        // visible.
        engine.onSurfaceChanged(holder, 0, surface.width, surface.height)
        engine.onVisibilityChanged(true)
        return engine
    }
}
