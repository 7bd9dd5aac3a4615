/*
 * Runs the friend invite flows on the friend test server. One opens InviteAcceptActivity with a
 * code in its intent, another takes the code from the clipboard through FriendInviteClipboard and
 * shows FriendInviteDialog. The third checks the toasts for refused codes. In every test the
 * inviter's code comes from the server's newInvite, and the server's friend records are the final
 * check.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.homepage.home.friendInviter
import com.prirovio.fundesktopcomponent.wallpaper.log.util.FriendInviteClipboard
import com.prirovio.fundesktopcomponent.wallpaper.log.widget.FriendInviteDialog
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import standin.server.FriendState
import standin.server.friends
import standin.server.inviteText

@RunWith(RobolectricTestRunner::class)
class InviteAcceptJobTest {

    private val stand = FriendTestServer()

    @After
    fun tearDown() = stand.stop()

    @Test
    fun acceptInvite() {
        val inviter = stand.user("13800000021", "Anna")
        val me = stand.user("13800000022", "Ben")
        // newInvite stores the invite on the server and returns it. The test only needs its code.
        val code = stand.server.friends.newInvite(inviter.id, FriendState.BIZ_FRIEND).code
        stand.logIn(me)

        // The code reaches the screen only through this intent extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), InviteAcceptActivity::class.java)
            .putExtra(InviteAcceptActivity.EXTRA_INVITE_CODE, code)
        val activity = Robolectric.buildActivity(InviteAcceptActivity::class.java, intent).setup().get()
        val name = activity.findViewById<TextView>(R.id.tv_name1)
        // The screen fetches the inviter by code, so the name fills in once the request returns.
        stand.waitFor("the inviter") { name.text.toString() == "Anna" }

        val accept = activity.findViewById<TextView>(R.id.acceptTv)
        stand.tap(accept)
        // Success is visible as the accept button's new text. The friendship must then hold in
        // both directions.
        stand.waitFor("the accepted state") { accept.text.toString() == "我知道了" }
        assertTrue(stand.server.friends.areFriends(inviter.id, me.id))
        assertTrue(stand.server.friends.areFriends(me.id, inviter.id))
    }

    @Test
    fun clipboardInviteOpensTheDialogAndAcceptingMakesFriends() {
        val inviter = stand.user("13800000031", "Anna")
        val me = stand.user("13800000032", "Ben")
        val code = stand.server.friends.newInvite(inviter.id, FriendState.BIZ_FRIEND).code
        stand.logIn(me)
        val app = RuntimeEnvironment.getApplication()
        // The clipboard holds the text the server builds around the code, not the bare code.
        app.getSystemService(ClipboardManager::class.java)
            .setPrimaryClip(ClipData.newPlainText("code", stand.server.inviteText(code)))

        // As the home screen does: a new code on the clipboard, read once, its inviter looked up.
        assertEquals(code, FriendInviteClipboard.readNewInviteCode(app))
        assertNull(FriendInviteClipboard.readNewInviteCode(app))
        // friendInviter is a suspend function, so runBlocking waits for the lookup on the server.
        val found = runBlocking { friendInviter(code) }!!
        assertEquals(inviter.id, found.userId)

        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = FriendInviteDialog.newInstance(code, found)
        dialog.show(host.supportFragmentManager, FriendInviteDialog.TAG)
        // The dialog's view exists only after the fragment transaction has run, so the test waits
        // before looking for confirmTv.
        stand.waitFor("the dialog") { dialog.view != null }
        stand.tap(dialog.requireView().findViewById(R.id.confirmTv))
        stand.waitFor("the friendship") { stand.server.friends.areFriends(inviter.id, me.id) }
        stand.waitFor("the dialog to close") { !dialog.isAdded }
        assertEquals("接受邀请成功，已和TA成为好友", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun ownUsedAndUnknownCodesAreRefused() {
        val inviter = stand.user("13800000041", "Anna")
        val first = stand.user("13800000042", "Ben")
        val second = stand.user("13800000043", "Cleo")
        val code = stand.server.friends.newInvite(inviter.id, FriendState.BIZ_FRIEND).code

        // Logs in as the user, opens the accept screen for the code, taps accept and returns the
        // toast text. It returns "accepted" when no toast appeared and the button changed instead.
        fun acceptAs(user: standin.server.AccountState.User, inviteCode: String): String {
            stand.logIn(user)
            val intent = Intent(RuntimeEnvironment.getApplication(), InviteAcceptActivity::class.java)
                .putExtra(InviteAcceptActivity.EXTRA_INVITE_CODE, inviteCode)
            val activity = Robolectric.buildActivity(InviteAcceptActivity::class.java, intent).setup().get()
            // Resetting before the tap means that a toast from an earlier call can't be taken as
            // this call's answer.
            ShadowToast.reset()
            stand.tap(activity.findViewById(R.id.acceptTv))
            stand.waitFor("an answer") {
                ShadowToast.getLatestToast() != null || activity.findViewById<TextView>(R.id.acceptTv).text == "我知道了"
            }
            return ShadowToast.getTextOfLatestToast() ?: "accepted"
        }

        // The order matters: the first successful accept uses the code up, so the next user gets
        // the used-code message and no friendship is made.
        assertEquals("不能接受自己的邀请", acceptAs(inviter, code))
        assertEquals("accepted", acceptAs(first, code))
        assertEquals("该邀请已被接受", acceptAs(second, code))
        assertFalse(stand.server.friends.areFriends(inviter.id, second.id))
        assertEquals("邀请不存在", acceptAs(second, "NOSUCHCODE"))
    }
}
