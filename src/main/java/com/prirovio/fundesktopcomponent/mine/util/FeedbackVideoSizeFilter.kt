/*
 * A Matisse picker filter that uses FeedbackUploadLimitHelper's limit.
 */
package com.prirovio.fundesktopcomponent.mine.util

import android.content.Context
import com.prirovio.fundesktopcomponent.R
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.IncapableCause
import com.zhihu.matisse.internal.entity.Item
import java.util.EnumSet

/** 选择器内拦下超过上限的视频，图片不受限制。 */
class FeedbackVideoSizeFilter : Filter() {

    override fun constraintTypes(): Set<MimeType> = EnumSet.of(MimeType.VIDEO)

    override fun filter(context: Context, item: Item): IncapableCause? {
        // needFiltering is true only for the types in constraintTypes, so images return null and
        // stay selectable.
        if (!needFiltering(item)) return null
        return if (FeedbackUploadLimitHelper.isVideoOversized(item.size)) {
            // A non-null cause makes the picker refuse the item and show this message.
            IncapableCause(context.getString(R.string.feedback_video_too_large))
        } else {
            null
        }
    }
}
