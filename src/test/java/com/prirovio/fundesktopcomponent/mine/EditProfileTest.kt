/*
 * A single test edits the signed-in user's nickname and avatar through EditProfileDialog and
 * MineViewModel, against the MineTestSupport server. Afterwards it checks that the server's user
 * record and the view model's userInfo both carry the new values.
 */
package com.prirovio.fundesktopcomponent.mine

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.prirovio.fundesktopcomponent.homepage.mine.EditProfileDialog
import com.prirovio.fundesktopcomponent.homepage.mine.MineViewModel
import java.io.File
import java.net.URL
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EditProfileTest {

    private val t = MineTestSupport()

    @After
    fun tearDown() = t.stop()

    /** As MineFragment joins them: the dialog's save hands nickname and cropped avatar to MineViewModel.saveProfile. */
    @Test
    fun editProfile() {
        val user = t.signIn()
        // A bare AppCompatActivity hosts the dialog and scopes the view model.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(activity)[MineViewModel::class.java]
        val avatar = File(t.context.cacheDir, "IMG_crop.jpg").apply { writeBytes(byteArrayOf(9, 8, 7, 6)) }
        var saved = false
        var dialog: EditProfileDialog? = null
        // dialog is declared first so the save callback can dismiss it. The avatar Uri becomes a
        // File by its path, and onError throws so that any failure fails the test.
        dialog = EditProfileDialog(activity, "", user.nickName, {}, {}) { nick, uri ->
            viewModel.saveProfile(nick, uri?.path?.let(::File), onSuccess = {
                saved = true
                dialog?.dismiss()
            }, onError = { throw AssertionError(it) })
        }
        dialog.show()
        dialog.setAvatar(Uri.fromFile(avatar))
        dialog.binding.nickNameEt.setText("小鹿")
        t.tap(dialog.binding.saveTv)
        t.waitUntil("profile saved") { saved }

        assertEquals("小鹿", user.nickName)
        // The avatar URL stored on the server must serve exactly the bytes that were uploaded.
        assertArrayEquals(avatar.readBytes(), URL(user.avatar).readBytes())
        assertEquals("小鹿", viewModel.userInfo.value?.nickName)
        assertEquals(user.avatar, viewModel.userInfo.value?.avatar)
    }
}
