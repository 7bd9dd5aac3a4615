/*
 * Packs queued events into one JSON request body. The size is tracked in UTF-8 bytes, starting
 * from a shell with an empty events array, and each event is wrapped as {client_event_id,
 * payload}. Packing stops at the first event that fails to parse or would push the body past the
 * limit. splitHalf divides a list of events in two.
 */
package com.telmelio.ability.tracking.transport

import com.telmelio.ability.tracking.protocol.TrackingProtocol
import com.telmelio.ability.tracking.queue.QueuedEvent
import com.telmelio.ability.tracking.util.ByteLength
import com.telmelio.ability.tracking.util.UuidV7
import org.json.JSONArray
import org.json.JSONObject

/**
 * 组批：按顺序放入事件，直到请求体将超过 [MAX_REQUEST_BYTES]；
 * 第一条事件单独都放不下时返回 null。
 */
object BatchPacker {
    const val MAX_REQUEST_BYTES = 1024 * 1024

    fun pack(events: List<QueuedEvent>, uuid: UuidV7): PackedBatch? {
        if (events.isEmpty()) return null
        val requestId = uuid.nextV7()
        val sentAt = System.currentTimeMillis()
        // 外壳（不含 events 内容）的大小
        val shell = JSONObject().apply {
            put("schema_version", TrackingProtocol.SCHEMA_VERSION)
            put("request_id", requestId)
            put("client_sent_at_ms", sentAt)
            put("events", JSONArray())
        }
        var size = ByteLength.utf8Bytes(shell.toString())
        val items = JSONArray()
        val taken = ArrayList<QueuedEvent>()
        for (e in events) {
            val payload = try {
                JSONObject(e.payload)
            } catch (_: Exception) {
                // 无法解析的载荷只可能来自损坏的存储；放在第一位时交给死信
                if (taken.isEmpty()) return null else break
            }
            val item = JSONObject().put("client_event_id", e.eventId).put("payload", payload)
            // The extra byte is the comma before each item after the first; the shell's empty
            // brackets are already counted.
            val itemSize = ByteLength.utf8Bytes(item.toString()) + (if (taken.isEmpty()) 0 else 1)
            if (size + itemSize > MAX_REQUEST_BYTES) {
                // If the first event alone is over the limit, the result is null and nothing is
                // sent; a later overflow just ends the batch.
                if (taken.isEmpty()) return null
                break
            }
            size += itemSize
            items.put(item)
            taken.add(e)
        }
        shell.put("events", items)
        val body = shell.toString()
        return PackedBatch(requestId, taken, body.toByteArray(Charsets.UTF_8), body)
    }

    /** 拆成前后两半（前半多放奇数的那一条）。 */
    fun splitHalf(events: List<QueuedEvent>): Pair<List<QueuedEvent>, List<QueuedEvent>> {
        // Five events split into 3 and 2; one event gives itself and an empty list.
        val mid = (events.size + 1) / 2
        return events.subList(0, mid) to events.subList(mid, events.size)
    }
}
