/*
 * Counts UTF-8 length char by char, for the request size checks.
 */
package com.telmelio.ability.tracking.util

/** 按 UTF-8 计算字节数，不分配字节数组。 */
object ByteLength {
    fun utf8Bytes(s: String): Int {
        var n = 0
        var i = 0
        while (i < s.length) {
            val c = s[i]
            when {
                c.code < 0x80 -> n += 1
                c.code < 0x800 -> n += 2
                // A valid surrogate pair is one 4-byte code point; a lone surrogate falls through
                // to the 3-byte case.
                Character.isHighSurrogate(c) && i + 1 < s.length && Character.isLowSurrogate(s[i + 1]) -> {
                    n += 4
                    i++
                }
                else -> n += 3
            }
            i++
        }
        return n
    }
}
