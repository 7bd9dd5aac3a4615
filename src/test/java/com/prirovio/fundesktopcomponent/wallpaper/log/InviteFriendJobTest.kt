/*
 * Drives the invite-friend screen end to end against FriendTestServer: a user is created and
 * logged in, the activity is built, and its two invite rows are tapped in turn. Each code the
 * screen produces is then redeemed through the server's friends registry. That proves both that
 * the UI got a real code from the server and whose invite it is.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log

import android.content.ClipboardManager
import android.net.Uri
import android.view.View
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.wallpaper.log.util.FriendInviteClipboard
import com.prirovio.fundesktopcomponent.widget.ShareDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.server.FriendState
import standin.server.friends

@RunWith(RobolectricTestRunner::class)
class InviteFriendJobTest {

    /**
     * One FriendTestServer per test instance; tearDown stops it after each test, so no server
     * outlives its test.
     */
    private val stand = FriendTestServer()

    @After
    fun tearDown() = stand.stop()

    @Test
    fun inviteFriend() {
        val me = stand.user("13800000011", "小林")
        stand.logIn(me)
        val activity = Robolectric.buildActivity(InviteFriendActivity::class.java).setup().get()

        // "复制口令": the server's invite text lands on the clipboard; its code is the user's own.
        stand.tap(activity.findViewById<View>(R.id.copyInviteCodeLayout))
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        stand.waitFor("the copied code") { clipboard.hasPrimaryClip() }
        val copied = clipboard.primaryClip!!.getItemAt(0).text.toString()
        // parseInviteCode pulls the code out of the copied text; the !! fails the test if the text
        // holds no code.
        val code = FriendInviteClipboard.parseInviteCode(copied)!!
        assertEquals(me.id, stand.server.friends.invite(code, FriendState.BIZ_FRIEND)!!.inviterId)

        // "分享邀请链接": a new code, offered in the share dialog as a link carrying it and the inviter.
        stand.tap(activity.findViewById<View>(R.id.shareInviteLinkLayout))
        stand.waitFor("the share dialog") { ShadowDialog.getLatestDialog() is ShareDialog }
        val link = Uri.parse((ShadowDialog.getLatestDialog() as ShareDialog).url)
        val linkCode = link.getQueryParameter("invite")!!
        // The two codes must differ, which shows the share row fetched a fresh code rather than
        // reusing the copied one.
        assertNotEquals(code, linkCode)
        assertNotNull(stand.server.friends.invite(linkCode, FriendState.BIZ_FRIEND))
        assertEquals(FriendInviteClipboard.shareCode(linkCode), link.getQueryParameter("message"))
        assertEquals("小林", link.getQueryParameter("nickName"))
    }
}
