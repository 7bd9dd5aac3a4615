/*
 * Tracks the current session ID. touch starts a new session when none exists or the gap since the
 * last recorded time exceeds timeoutMs. onBackground moves that time, and reset clears both.
 */
package com.telmelio.ability.tracking.identity

import com.telmelio.ability.tracking.util.UuidV7

/**
 * 会话：首个事件或超时（[timeoutMs] 内无活动，或退到后台超过 [timeoutMs]）后开启新会话。
 * 由引擎在工作线程调用 [touch]；[sessionId] 在此之前为 null。
 */
class SessionManager(
    private val uuid: UuidV7,
    private val timeoutMs: Long,
    private val now: () -> Long = { System.currentTimeMillis() },
) {
    @Volatile
    var sessionId: String? = null
        private set

    private var lastActivityMs = 0L

    /** 记录一次活动，必要时换新会话；返回是否开启了新会话。 */
    fun touch(): Boolean {
        val t = now()
        // With timeoutMs 1,800,000 and last activity at 1,000, a touch at 1,801,000 keeps the
        // session and a touch at 1,801,001 starts a new one.
        val expired = sessionId == null || t - lastActivityMs > timeoutMs
        if (expired) sessionId = uuid.nextV7()
        lastActivityMs = t
        return expired
    }

    /** 退到后台时记录时间，回到前台时由 [touch] 判断是否超时。 */
    fun onBackground() {
        lastActivityMs = now()
    }

    fun reset() {
        sessionId = null
        lastActivityMs = 0L
    }
}
