/*
 * Generates time-ordered v7 ids, tracking the last millisecond and a counter under the lock, and
 * random v4 ids.
 */
package com.telmelio.ability.tracking.util

import java.security.SecureRandom
import java.util.UUID

/**
 * UUID 生成：v7（48 位毫秒时间戳 + 随机位，按时间有序）用于事件与请求 ID，v4 用于匿名 ID。
 * 同一毫秒内 rand_a 的 12 位作为递增计数，保证同进程生成的 v7 单调递增。
 */
class UuidV7(
    private val now: () -> Long = { System.currentTimeMillis() },
    private val random: SecureRandom = SecureRandom(),
) {
    private var lastMs = -1L
    private var counter = 0

    @Synchronized
    fun nextV7(): String {
        var ms = now()
        if (ms <= lastMs) {
            ms = lastMs
            counter++
            if (counter > 0xFFF) {
                // 计数用尽则借用下一毫秒
                ms = lastMs + 1
                // A fresh random start below 0x800 leaves at least 2048 increments before the 12
                // bits run out.
                counter = random.nextInt(0x800)
            }
        } else {
            counter = random.nextInt(0x800)
        }
        lastMs = ms
        // Puts the timestamp in the top 48 bits, version 7 in the next four and the counter in the
        // low 12.
        val msb = (ms and 0xFFFFFFFFFFFFL shl 16) or (0x7L shl 12) or counter.toLong()
        // Sets the two top bits to the standard 10 variant.
        val lsb = (random.nextLong() and 0x3FFFFFFFFFFFFFFFL) or Long.MIN_VALUE
        return UUID(msb, lsb).toString()
    }

    fun nextV4(): String = UUID.randomUUID().toString()
}
