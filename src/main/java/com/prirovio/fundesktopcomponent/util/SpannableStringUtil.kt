/*
 * Marks a range of agreement text as a link by applying a colour span and an underline span.
 */
package com.prirovio.fundesktopcomponent.util

import android.graphics.Color
import android.text.Spannable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan

object SpannableStringUtil {

    /** 协议链接的样式：主题色 + 下划线，作用于 [start, end)。 */
    fun spanStrDecorators(span: Spannable, start: Int, end: Int) {
        // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the range stays unstyled.
        span.setSpan(ForegroundColorSpan(Color.parseColor("#7B4DFF")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
