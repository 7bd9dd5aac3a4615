/*
 * Opens the avatar list for the avatar_wallpaper style code against a server with wallpaper
 * routes, taps the second avatar, and checks that the details screen is started with that avatar's
 * bean and stays open once set up.
 */
package com.prirovio.fundesktopcomponent.head

import android.content.Intent
import androidx.core.content.IntentCompat
import androidx.recyclerview.widget.RecyclerView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.homepage.home.StartSupport
import com.prirovio.fundesktopcomponent.idleUntil
import com.prirovio.fundesktopcomponent.wallpaper.bean.WallpaperBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer
import standin.server.wallpaperRoutes

@RunWith(RobolectricTestRunner::class)
class HeadListActivityTest {

    private val server = StandInServer().wallpaperRoutes().start().also { StartSupport.useServer(it) }

    @After
    fun tearDown() = StartSupport.stop(server)

    @Test
    fun avatarListOpensTheTappedAvatar() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(
            HeadListActivity::class.java,
            Intent(app, HeadListActivity::class.java).putExtra("styleCode", "avatar_wallpaper")
        ).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.headRecyclerView)
        // The list is expected to hold exactly three avatars.
        assertTrue(idleUntil { list.adapter!!.itemCount == 3 })
        // Measuring with zero specs (UNSPECIFIED) and laying out at 1080 by 1920 gives the list
        // bound holders to look up.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)

        // Clicks the image in the second row, position 1.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.imgView).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(HeadDetailsActivity::class.java.name, next.component!!.className)
        val bean = IntentCompat.getParcelableExtra(next, HeadDetailsActivity.EXTRA_BEAN, WallpaperBean::class.java)!!
        assertEquals("head_sea", bean.id)
        // The cover URL is built on the server's base URL.
        assertTrue(bean.coverUrl!!.startsWith(server.baseUrl))

        val details = Robolectric.buildActivity(HeadDetailsActivity::class.java, next).setup().get()
        // The details screen is still running after setup, so it accepted the bean it was given.
        assertFalse(details.isFinishing)
    }
}
