/*
 * Checks WallpaperVideoPlaybackCoordinator against a plain RecyclerView with two minimal card
 * holders: playing one card must take the player off the other and show its cover. The static
 * preview notice must also clear the playing card. A second test binds one TitleAdapter row and
 * clicks it to see the selection callback and currentPosition move.
 */
package com.prirovio.fundesktopcomponent.wallpaper

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirovio.fundesktopcomponent.wallpaper.adapter.TitleAdapter
import com.prirovio.fundesktopcomponent.wallpaper.bean.TitleItem
import com.prirovio.fundesktopcomponent.wallpaper.bean.WallpaperBean
import com.prirovio.fundesktopcomponent.wallpaper.util.WallpaperVideoPlaybackCoordinator
import com.prirovio.fundesktopcomponent.wallpaper.util.WallpaperVideoPreviewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WallpaperVideoPlaybackCoordinatorTest {

    /**
     * Implements WallpaperVideoPreviewHolder so that cover visibility and player attachment can be
     * observed. The loading hooks do nothing.
     */
    private class CardHolder(val playerView: PlayerView, val cover: View) :
        RecyclerView.ViewHolder(FrameLayout(playerView.context).apply { addView(playerView); addView(cover) }),
        WallpaperVideoPreviewHolder {
        override fun showCover() { cover.visibility = View.VISIBLE }
        override fun hideCover() { cover.visibility = View.GONE }
        override fun hideLoading() {}
        override fun showLoadingIfDynamic() {}
        override fun detachPlayerView() { playerView.player = null }
        override fun getPreviewPlayerView(): PlayerView = playerView
    }

    /**
     * One bean per card. The adapter's item count comes from this list.
     */
    private val videos = listOf(
        WallpaperBean(id = "a", videoUrl = "http://127.0.0.1:9/a.mp4", resType = 4),
        WallpaperBean(id = "b", videoUrl = "http://127.0.0.1:9/b.mp4", resType = 4)
    )

    @Test
    fun oneCardPlaysAtATime() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = object : RecyclerView.Adapter<CardHolder>() {
                override fun getItemCount() = videos.size
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    CardHolder(PlayerView(parent.context), View(parent.context))
                override fun onBindViewHolder(holder: CardHolder, position: Int) {}
            }
        }
        // A fixed 1080 × 1920 layout gives both rows holders, which
        // findViewHolderForLayoutPosition needs.
        activity.setContentView(list, ViewGroup.LayoutParams(1080, 1920))
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val first = list.findViewHolderForLayoutPosition(0) as CardHolder
        val second = list.findViewHolderForLayoutPosition(1) as CardHolder

        val coordinator = WallpaperVideoPlaybackCoordinator(activity)
        coordinator.playItem(list, 0, videos[0])
        assertNotNull(first.playerView.player)

        // Moving playback to position 1 detaches the player from card 0 and shows its cover again.
        coordinator.playItem(list, 1, videos[1])
        assertNull(first.playerView.player)
        assertEquals(View.VISIBLE, first.cover.visibility)
        assertNotNull(second.playerView.player)

        // Opening the system live-wallpaper preview silences the list.
        WallpaperVideoPlaybackCoordinator.notifyEnteringLiveWallpaperPreview()
        assertNull(second.playerView.player)
        coordinator.release()
    }

    @Test
    fun titleTapMovesTheSelection() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = TitleAdapter(listOf(TitleItem("推荐"), TitleItem("动态")))
        var picked = -1
        adapter.onItemClickChange = { picked = it }
        // The holder is created for position 1's view type and bound by hand, without any
        // RecyclerView.
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), adapter.getItemViewType(1))
        adapter.onBindViewHolder(holder, 1)
        holder.itemView.performClick()
        // The click reports the bound position 1 to onItemClickChange and also moves
        // currentPosition to it.
        assertEquals(1, picked)
        assertEquals(1, adapter.currentPosition)
    }
}
