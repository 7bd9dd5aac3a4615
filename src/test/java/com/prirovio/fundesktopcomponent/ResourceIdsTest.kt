/*
 * Checks that name lookups, the generated view binding and reverse lookup all agree with fixed
 * literal resource ids, so any change that renumbers these resources fails here.
 */
package com.prirovio.fundesktopcomponent

import android.view.LayoutInflater
import org.robolectric.RuntimeEnvironment
import com.prirovio.fundesktopcomponent.databinding.ItemLogWallpaperPartnerBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The shipped resources keep the ids that R.java records. */
@RunWith(RobolectricTestRunner::class)
class ResourceIdsTest {

    @Test
    fun shippedLayoutAndViewIdKeepTheRecordedIds() {
        val context = RuntimeEnvironment.getApplication()
        val res = context.resources
        assertEquals(0x7f0d0143, res.getIdentifier("item_log_wallpaper_partner", "layout", context.packageName))
        assertEquals(0x7f0a0583, res.getIdentifier("tvName", "id", context.packageName))
        // Inflating through the binding confirms the id the layout actually assigns to the view,
        // not just the one in the name table.
        val binding = ItemLogWallpaperPartnerBinding.inflate(LayoutInflater.from(context))
        assertEquals(0x7f0a0583, binding.tvName.id)
        assertEquals("item_log_wallpaper_partner", res.getResourceEntryName(0x7f0d0143))
    }
}
