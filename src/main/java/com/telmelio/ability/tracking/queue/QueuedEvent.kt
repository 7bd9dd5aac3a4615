package com.telmelio.ability.tracking.queue

/** 队列中的一条事件：[payload] 为事件 JSON 字符串。 */
data class QueuedEvent(
    val eventId: String,
    val payload: String,
    val createdAtMs: Long = 0L,
)
