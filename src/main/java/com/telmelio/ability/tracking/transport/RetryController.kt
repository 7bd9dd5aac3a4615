/*
 * Decides how many retries a batch gets and how long to wait before each one.
 */
package com.telmelio.ability.tracking.transport

import kotlin.math.min
import kotlin.random.Random

/**
 * 批次重试策略：最多 [maxRetries] 次，指数退避（base * 2^attempt，封顶 [maxDelayMs]）加抖动；
 * 服务端给出 Retry-After 时不早于它。
 */
class RetryController(
    private val baseDelayMs: Long = 1_000L,
    private val maxDelayMs: Long = 5 * 60 * 1000L,
    private val maxRetries: Int = MAX_RETRIES,
    private val random: Random = Random.Default,
) {
    fun canRetry(attempt: Int): Boolean = attempt < maxRetries

    fun delayMs(attempt: Int, retryAfterSeconds: Long?): Long {
        // Capping the shift at 20 avoids overflow; attempt 3 with a base of 1000 gives 8000, which
        // is later clamped to maxDelayMs.
        val exp = baseDelayMs shl min(attempt, 20)
        val capped = min(exp, maxDelayMs)
        // 0.5x ~ 1.0x 抖动，避免大量客户端同时重试
        val jittered = capped / 2 + (if (capped > 1) random.nextLong(capped / 2 + 1) else 0L)
        val serverMs = (retryAfterSeconds ?: 0L) * 1000L
        // A Retry-After of 30 gives 30000, which wins over any smaller jittered delay.
        return maxOf(jittered, min(serverMs, maxDelayMs))
    }

    companion object {
        const val MAX_RETRIES = 6
    }
}
