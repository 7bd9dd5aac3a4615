/*
 * A Robolectric test of FeedbackActivity against the MineTestSupport server. It checks that an
 * empty submission is refused. It delivers one photo as the Matisse picker's result, then submits
 * text and confirms the TipsDialog. Finally it checks that the server holds one feedback with the
 * user's id, the text and an uploaded copy of the photo.
 */
package com.prirovio.fundesktopcomponent.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import com.prirovio.fundesktopcomponent.databinding.ActivityFeedbackBinding
import com.prirovio.fundesktopcomponent.mine.view.FeedbackActivity
import com.prirovio.fundesktopcomponent.widget.TipsDialog
import com.zhihu.matisse.Matisse
import java.io.File
import java.net.URL
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.server.mine

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {

    private val t = MineTestSupport()

    @After
    fun tearDown() = t.stop()

    @Test
    fun feedback() {
        val user = t.signIn()
        // Camera and media permissions are granted up front, so the activity sees them as already
        // held.
        shadowOf(t.context as android.app.Application).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO
        )
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java, Intent(t.context, FeedbackActivity::class.java)).setup().get()
        val binding = ActivityFeedbackBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))

        // An empty text is refused.
        assertFalse(binding.commitTv.isEnabled)
        t.tap(binding.commitTv)
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())

        // One photo picked through the picker.
        val photo = File(t.context.cacheDir, "shot.jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4, 5)) }
        // Measuring and laying out the list makes it create view holders; position 0 is the add
        // cell.
        binding.recyclerView.measure(0, 0)
        binding.recyclerView.layout(0, 0, 1080, 400)
        val addCell = binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        t.tap(addCell.findViewById(com.prirovio.fundesktopcomponent.R.id.addIv))
        // Takes the picker intent and answers it with RESULT_OK and the photo path in Matisse's
        // selection extra.
        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(
            picker.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, arrayListOf(photo.absolutePath))
        )
        // The counter shows 1 of at most 9 attachments.
        assertEquals("上传图片/视频1/9（选填，视频≤100MB）", binding.photoNumTv.text.toString())

        // Submit: the photo is uploaded, then the feedback is stored with its URL.
        binding.editText.setText("壁纸设置后会闪退")
        t.tap(binding.commitTv)
        // Submitting first asks for confirmation in a TipsDialog.
        t.tap((ShadowDialog.getLatestDialog() as TipsDialog).binding.confirmTv)
        t.waitUntil("feedback stored") { activity.isFinishing }
        // single() also asserts that exactly one feedback was stored.
        val stored = t.server.mine.feedback.single()
        assertEquals(user.id, stored.userId)
        assertEquals("壁纸设置后会闪退", stored.content)
        // The stored image URL must serve the same bytes as the picked photo.
        assertArrayEquals(photo.readBytes(), URL(stored.imageUrls.single()).readBytes())
    }
}
