/*
 * Keeps static super properties in memory, loading them lazily from the queue's KV row on the
 * first synchronized access. After each change the whole map is written back as JSON. A separate
 * dynamic provider lambda is evaluated on demand by invokeDynamic.
 */
package com.telmelio.ability.tracking.property

import com.telmelio.ability.tracking.queue.EventQueue
import com.telmelio.ability.tracking.util.JsonUtil
import org.json.JSONObject

/** 静态公共属性（持久化到队列 KV）与动态公共属性提供者。 */
class SuperPropertyStore(private val queue: EventQueue) {
    private val props = LinkedHashMap<String, Any>()
    private var loaded = false

    @Volatile
    private var dynamicProvider: (() -> Map<String, Any?>)? = null

    @Synchronized
    fun register(properties: Map<String, Any?>) {
        ensureLoaded()
        // null 值表示移除该属性
        for ((k, v) in properties) if (v == null) props.remove(k) else props[k] = v
        persist()
    }

    @Synchronized
    fun unregister(key: String) {
        ensureLoaded()
        // Persists only when the key actually existed.
        if (props.remove(key) != null) persist()
    }

    @Synchronized
    fun clear() {
        props.clear()
        // Marks the store as loaded so the removed KV row is not read back later.
        loaded = true
        queue.removeKv(KEY)
    }

    @Synchronized
    fun snapshot(): Map<String, Any> {
        ensureLoaded()
        return LinkedHashMap(props)
    }

    fun setDynamicProvider(provider: (() -> Map<String, Any?>)?) {
        dynamicProvider = provider
    }

    /** 调用动态属性提供者；抛错时返回空表和该异常。 */
    fun invokeDynamic(): Pair<Map<String, Any>, Throwable?> {
        val provider = dynamicProvider ?: return emptyMap<String, Any>() to null
        return try {
            val out = LinkedHashMap<String, Any>()
            // Null values from the provider are dropped; a throwing provider yields an empty map
            // plus the Throwable instead of propagating.
            for ((k, v) in provider()) if (v != null) out[k] = v
            out to null
        } catch (t: Throwable) {
            emptyMap<String, Any>() to t
        }
    }

    private fun ensureLoaded() {
        if (loaded) return
        // Set before reading, so a corrupt value is parsed only once and not on every call.
        loaded = true
        val raw = queue.getKv(KEY) ?: return
        try {
            props.putAll(JsonUtil.jsonToMap(JSONObject(raw)))
        } catch (_: Throwable) { /* 损坏的 KV 值按空处理 */ }
    }

    private fun persist() {
        queue.putKv(KEY, JsonUtil.mapToJson(props).toString())
    }

    companion object {
        const val KEY = "super_properties"
    }
}
