package com.telmelio.ability.tracking.transport

import com.telmelio.ability.tracking.queue.QueuedEvent

/** 组好的一批请求：[body] 为请求体 JSON，[bodyBytes] 为其 UTF-8 字节。 */
class PackedBatch(
    val requestId: String,
    val events: List<QueuedEvent>,
    val bodyBytes: ByteArray,
    val body: String,
)
