/*
 * Loads FriendListActivity for a logged-in user with two friends on the friend test server, then
 * removes one through the tips dialog. The test checks both the list and the server's friendship
 * records.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.widget.TipsDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.server.friends

@RunWith(RobolectricTestRunner::class)
class FriendListJobTest {

    /**
     * Each test gets its own FriendTestServer, which points RetrofitClient at it on creation.
     * tearDown() logs out and stops it.
     */
    private val stand = FriendTestServer()

    @After
    fun tearDown() = stand.stop()

    @Test
    fun friendList() {
        val me = stand.user("13800000001", "我")
        val anna = stand.user("13800000002", "Anna")
        val ben = stand.user("13800000003", "Ben")
        // The pairs are made in opposite orders, and the list must still show both friends of me.
        stand.server.friends.makeFriends(me.id, anna.id)
        stand.server.friends.makeFriends(ben.id, me.id)
        stand.logIn(me)

        val activity = Robolectric.buildActivity(FriendListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        stand.waitFor("the friends") { list.adapter?.itemCount == 2 }
        assertEquals("（共2位好友）", activity.findViewById<TextView>(R.id.numTv).text.toString())
        // measure(0, 0) is unspecified in both directions, so every row is laid out and has a
        // holder.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val firstRow = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Anna", firstRow.findViewById<TextView>(R.id.nameTv).text.toString())

        // Remove Anna: confirm in the tips dialog; the server ends the friendship both ways.
        stand.tap(firstRow.findViewById<View>(R.id.removeTv))
        // Tapping remove opens the confirmation TipsDialog. Its confirm button is tapped through
        // the dialog's binding.
        val dialog = ShadowDialog.getLatestDialog() as TipsDialog
        stand.tap(dialog.binding.confirmTv)
        stand.waitFor("the removal") { list.adapter?.itemCount == 1 }
        // After removal only Ben remains, and the server no longer holds the friendship in either
        // direction.
        assertEquals(listOf(ben.id), stand.server.friends.friendIds(me.id))
        assertFalse(stand.server.friends.areFriends(anna.id, me.id))
        assertTrue(stand.server.friends.areFriends(ben.id, me.id))
        assertEquals("（共1位好友）", activity.findViewById<TextView>(R.id.numTv).text.toString())
    }
}
