/*
 * Checks each row of WidgetStabilityDialog against what it opens, using Robolectric shadows to set
 * the battery-optimisation state and to capture started activities and requested permissions. Rows
 * are tapped through StartSupport.tap. Each started intent is taken with nextStartedActivity,
 * which removes it from the queue, so every check sees only the intent from the tap just before
 * it. The dialog is built twice, with optimisation active and then ignored, because the
 * power-saving row's icon and its tap follow that state.
 */
package com.prirovio.fundesktopcomponent.widget

import android.Manifest
import android.content.Context
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import androidx.activity.ComponentActivity
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.homepage.home.StartSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WidgetStabilityDialogTest {

    @Test
    fun stabilityDialogButtonsOpenWhatTheyName() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val power = shadowOf(activity.getSystemService(Context.POWER_SERVICE) as PowerManager)
        // Starts with optimisation active for this package, so the power-saving row shows
        // btn_no_open.
        power.setIgnoringBatteryOptimizations(activity.packageName, false)
        val shadowActivity = shadowOf(activity)

        val dialog = WidgetStabilityDialog(activity)
        dialog.show()
        assertEquals(R.mipmap.btn_no_open, shadowOf(dialog.binding.ivPowerSaving.drawable).createdFromResId)
        assertEquals(R.mipmap.btn_no_open, shadowOf(dialog.binding.ivNotice.drawable).createdFromResId)

        // Battery optimisation: the system's request to ignore it, for this app.
        StartSupport.tap(dialog.binding.ivPowerSaving)
        val battery = shadowActivity.nextStartedActivity
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.action)
        assertEquals(Uri.parse("package:${activity.packageName}"), battery.data)

        // Auto-start: no vendor page here, so this app's settings page.
        StartSupport.tap(dialog.binding.ivSelfStarting)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowActivity.nextStartedActivity.action)

        // Notifications: the explanation first, the system request only after its confirm.
        StartSupport.tap(dialog.binding.ivNotice)
        val tips = ShadowDialog.getLatestDialog() as PermissionTipsDialog
        // Nothing has been requested yet: the tips dialog stands between the tap and the system
        // request.
        assertNull(shadowActivity.lastRequestedPermission)
        StartSupport.tap(tips.binding.confirmTv)
        assertFalse(tips.isShowing)
        assertTrue(Manifest.permission.POST_NOTIFICATIONS in shadowActivity.lastRequestedPermission.requestedPermissions)
        // Robolectric also records the permission request as a started activity with this action,
        // and reading it here removes it from the queue.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowActivity.nextStartedActivity.action)

        StartSupport.tap(dialog.binding.ivClose)
        assertFalse(dialog.isShowing)

        // Already ignoring optimisation: the row shows it and a tap opens nothing.
        power.setIgnoringBatteryOptimizations(activity.packageName, true)
        val again = WidgetStabilityDialog(activity)
        again.show()
        assertEquals(R.mipmap.btn_opened, shadowOf(again.binding.ivPowerSaving.drawable).createdFromResId)
        StartSupport.tap(again.binding.ivPowerSaving)
        // Null means the tap started no activity, since every earlier intent was already taken
        // above.
        assertNull(shadowActivity.nextStartedActivity)
    }
}
