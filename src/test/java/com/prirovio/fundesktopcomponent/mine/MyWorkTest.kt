package com.prirovio.fundesktopcomponent.mine

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.databinding.ActivityMyWorkBinding
import com.prirovio.fundesktopcomponent.mine.util.MyWorkStore
import com.prirovio.fundesktopcomponent.mine.view.commonfunction.MyWorkActivity
import com.prirovio.fundesktopcomponent.wallpaper.diy.DiyLunboActivity
import com.prirovio.fundesktopcomponent.wallpaper.diy.util.DiyLunboCarouselMode
import com.prirovio.fundesktopcomponent.wallpaper.diy.util.DiyLunboFrequency
import com.prirovio.fundesktopcomponent.wallpaper.log.LogWallpaperSetupActivity
import com.prirovio.fundesktopcomponent.widget.TipsDialog
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.server.LogCanvasState
import standin.server.accounts
import standin.server.logCanvasRoutes
import standin.server.logCanvases

@RunWith(RobolectricTestRunner::class)
class MyWorkTest {

    private val t = MineTestSupport()

    @After
    fun tearDown() = t.stop()

    /** Lays the grid out at a phone's size, so its rows exist as on screen. */
    private fun layOut(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }

    private fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        layOut(list)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun confirmDelete(row: View) {
        t.tap(row.findViewById(R.id.iv_delete))
        t.tap((ShadowDialog.getLatestDialog() as TipsDialog).binding.confirmTv)
    }

    @Test
    fun myWorksListsLocalAndServerWorksOpensThemAndDeletesOnlyOwnedLogWorks() {
        t.server.logCanvasRoutes()
        val user = t.signIn()
        val friend = t.server.accounts.mobileUser("13700009999")
        // A DIY carousel work kept on the device, archived as the carousel editor does.
        val frame = File(t.context.cacheDir, "frame.jpg").apply { writeBytes(ByteArray(256) { it.toByte() }) }
        assertTrue(MyWorkStore.archiveActiveLunbo(t.context, "diy1", DiyLunboCarouselMode.ORDER, DiyLunboFrequency(1, 30), listOf(frame.path)))
        // Eleven canvases of the user's own and, newest, one the friend owns and shares with the user.
        val own = (1..11).map { t.server.logCanvases.add("画布$it", "{}", listOf(LogCanvasState.Member(user.id, user.nickName, null, 1))) }
        val shared = t.server.logCanvases.add("合作", "{}", listOf(
            LogCanvasState.Member(friend.id, friend.nickName, null, 1), LogCanvasState.Member(user.id, user.nickName, null, 2)))

        val activity = Robolectric.buildActivity(MyWorkActivity::class.java, Intent(t.context, MyWorkActivity::class.java)).setup().get()
        val b = ActivityMyWorkBinding.bind((activity.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0))
        val list = b.recyclerView
        // A local work exists: the DIY tab comes first; opening it opens the carousel editor on it.
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("轮播壁纸", row(list, 0).findViewById<TextView>(R.id.tv_title).text.toString())
        t.tap(row(list, 0))
        val diy = shadowOf(activity).nextStartedActivity
        assertEquals(DiyLunboActivity::class.java.name, diy.component?.className)
        assertEquals("diy1", diy.getStringExtra("workId"))
        confirmDelete(row(list, 0))
        assertEquals(0, list.adapter!!.itemCount)
        assertTrue(MyWorkStore.loadDiyWorks(t.context).isEmpty())
        assertEquals(View.VISIBLE, b.llNullData.visibility)

        // The log tab: the first page of ten, then the next page on scrolling to the end.
        t.tap(b.logWorkLayout)
        t.waitUntil("the first page") { list.adapter!!.itemCount == 10 }
        layOut(list)
        list.scrollBy(0, 100_000)
        t.waitUntil("the second page") { list.adapter!!.itemCount == 12 }

        // The shared canvas (newest) opens its setup; only its owner may delete it, so it offers no delete.
        val first = row(list, 0)
        assertEquals("合作", first.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(View.GONE, first.findViewById<View>(R.id.iv_delete).visibility)
        t.tap(first)
        val setup = shadowOf(activity).nextStartedActivity
        assertEquals(LogWallpaperSetupActivity::class.java.name, setup.component?.className)
        assertEquals(shared.id, setup.getStringExtra(LogWallpaperSetupActivity.EXTRA_WALLPAPER_CANVAS_ID))

        // An own canvas is deleted on the server and leaves the list.
        val second = row(list, 1)
        assertEquals(View.VISIBLE, second.findViewById<View>(R.id.iv_delete).visibility)
        confirmDelete(second)
        t.waitUntil("the deletion") { list.adapter!!.itemCount == 11 }
        assertNull(t.server.logCanvases.get(own.last().id))
        assertNotNull(t.server.logCanvases.get(shared.id))
    }
}
