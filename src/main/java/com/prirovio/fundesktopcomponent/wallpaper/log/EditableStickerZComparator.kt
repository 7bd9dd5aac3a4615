/*
 * Orders editable stickers by ascending z value, so sorting with it puts lower z first, and
 * stickers with equal z compare as zero.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log

import kotlin.comparisons.compareValues

internal class EditableStickerZComparator : Comparator<LogWallpaperCutoutActivity.EditableSticker> {
    override fun compare(o1: LogWallpaperCutoutActivity.EditableSticker, o2: LogWallpaperCutoutActivity.EditableSticker): Int {
        return compareValues(o1.z, o2.z)
    }
}
