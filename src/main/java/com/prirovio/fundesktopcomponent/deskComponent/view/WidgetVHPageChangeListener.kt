/*
 * Loads the widget view holder for each selected banner page into `WidgetCustomActivity`; scroll
 * callbacks are ignored.
 */
package com.prirovio.fundesktopcomponent.deskComponent.view

import android.util.Log
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseWidgetVH
import com.youth.banner.listener.OnPageChangeListener

class WidgetVHPageChangeListener(private val list: MutableList<BaseWidgetVH>, private val activity: WidgetCustomActivity) :
    OnPageChangeListener {

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageSelected(position: Int) {
        // `getOrNull` skips a position outside the list, so such a page loads nothing and is only
        // logged.
        list.getOrNull(position)?.let {
            activity.loadCustomVH(it)
        }
        // Every selection is logged at error level, including those that loaded nothing.
        Log.e(activity.TAG, "onPageSelected: position = $position")
    }
}
