/*
 * Remembers which identity_bind events were already produced, as canonical string keys built from
 * app id, anonymous id and the full claim map. Keys live in an insertion-ordered set capped at
 * MAX_MARKS. The set is loaded lazily from the queue's KV store on first use and written back as
 * one JSON array after each change. Callers check contains before emitting and call add
 * afterwards. Marks are removed again when matching events dead-letter or a claim value must be
 * forgotten, so the bind can be sent again.
 */
package com.telmelio.ability.tracking.identity

import com.telmelio.ability.tracking.queue.EventQueue

import org.json.JSONArray
import org.json.JSONObject

/**
 * 身份绑定标记集合。
 *
 * 标记 key 由 appId、匿名标识以及完整的 identity_claims 组成，用于识别重复的 identity_bind 事件。
 * 标记持久化在队列的 KV 中。
 */
class IdentityBindMarks(private val queue: EventQueue) {
    private val marks = LinkedHashSet<String>()
    private var loaded = false

    @Synchronized
    fun contains(appId: String, anon: String, claims: Map<String, String>): Boolean {
        ensureLoaded()
        return keyOf(appId, anon, claims) in marks
    }

    @Synchronized
    fun add(appId: String, anon: String, claims: Map<String, String>) {
        ensureLoaded()
        val key = keyOf(appId, anon, claims)
        // Removing the key before adding it moves an existing key to the end, so a repeated bind
        // counts as the newest entry and is evicted last.
        marks.remove(key)
        marks.add(key)
        // With the limit of 500, adding a 501st distinct key drops exactly the oldest one.
        val it = marks.iterator()
        // 超出上限则移除最早的条目。
        while (marks.size > MAX_MARKS && it.hasNext()) {
            it.next()
            it.remove()
        }
        persist()
    }

    /** 移除死信中 identity_bind 事件对应的标记。 */
    @Synchronized
    fun removeForDeadLetter(appId: String, payloads: List<String>) {
        ensureLoaded()
        var removed = false
        for (payload in payloads) {
            try {
                val obj = JSONObject(payload)
                // Only identity_bind payloads are matched; the key is rebuilt from the given appId
                // and the payload's anonymous_user_key and identity_claims, so it matches only
                // when these equal what add received.
                if (obj.optString("event_kind") != "identity_bind") continue
                val idsJson = obj.optJSONObject("identity_claims") ?: continue
                val claims = LinkedHashMap<String, String>()
                for (k in idsJson.keys()) claims[k] = idsJson.optString(k)
                if (marks.remove(keyOf(appId, obj.optString("anonymous_user_key"), claims))) removed = true
            } catch (_: Throwable) { /* skip malformed payload */ }
        }
        if (removed) persist()
    }

    /** 移除 identity_claims 中包含指定 (key, value) 的标记。 */
    @Synchronized
    fun removeContaining(key: String, value: String) {
        ensureLoaded()
        var removed = false
        val it = marks.iterator()
        while (it.hasNext()) {
            val entry = try {
                // Index 2 of a key is the sorted claim array written by keyOf; keys that fail to
                // parse are skipped and kept.
                JSONArray(it.next()).getJSONArray(2)
            } catch (_: Throwable) { continue }
            val shouldRemove = (0 until entry.length()).any { i ->
                val pair = entry.getJSONArray(i)
                pair.getString(0) == key && pair.getString(1) == value
            }
            if (shouldRemove) {
                it.remove()
                removed = true
            }
        }
        if (removed) persist()
    }

    @Synchronized
    fun clear() {
        marks.clear()
        // With loaded set to true, the next call does not reread the KV store, whose value is
        // removed in the same step.
        loaded = true
        queue.removeKv(KEY)
    }

    /** 从队列 KV 懒加载标记。 */
    private fun ensureLoaded() {
        if (loaded) return
        // loaded is set before reading, so a missing, blank or unparsable stored value leaves an
        // empty set that is not reloaded for this instance.
        loaded = true
        marks.clear()
        val stored = queue.getKv(KEY) ?: return
        if (stored.isBlank()) return
        try {
            val arr = JSONArray(stored)
            for (i in 0 until arr.length()) {
                marks.add(arr.getString(i))
            }
        } catch (_: Throwable) { /* corrupted KV, reset implicitly */ }
    }

    private fun persist() {
        val arr = JSONArray()
        for (mark in marks) arr.put(mark)
        queue.putKv(KEY, arr.toString())
    }

    companion object {
        const val KEY = "identity_bind_marks"
        const val MAX_MARKS = 500

        // 规范化编码：JSON 数组，claims 按 key 排序。
        fun keyOf(appId: String, anon: String, claims: Map<String, String>): String {
            val entries = JSONArray()
            for (k in claims.keys.sorted()) {
                entries.put(JSONArray().put(k).put(claims[k]))
            }
            return JSONArray().put(appId).put(anon).put(entries).toString()
        }
    }
}
