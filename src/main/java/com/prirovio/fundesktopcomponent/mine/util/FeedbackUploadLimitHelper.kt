/*
 * For a path, File.length() gives 0 when the file is missing, so a missing file counts as not
 * oversized.
 */
package com.prirovio.fundesktopcomponent.mine.util

import java.io.File

/** 反馈附件的大小上限：视频不超过 100MB。 */
object FeedbackUploadLimitHelper {

    const val MAX_VIDEO_BYTES = 100L * 1024 * 1024

    fun isVideoOversized(path: String): Boolean = isVideoOversized(File(path).length())

    fun isVideoOversized(sizeBytes: Long): Boolean = sizeBytes > MAX_VIDEO_BYTES
}
