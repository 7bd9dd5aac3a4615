/*
 * Converts Kotlin maps and collections to org.json trees recursively, and back.
 */
package com.telmelio.ability.tracking.util

import org.json.JSONArray
import org.json.JSONObject

/** Map / List 与 org.json 互转。 */
object JsonUtil {

    fun mapToJson(map: Map<String, *>): JSONObject {
        val obj = JSONObject()
        for ((k, v) in map) obj.put(k, toJsonValue(v))
        return obj
    }

    /**
     * Map keys become strings via toString, arrays and collections become JSONArray, and other
     * objects such as enums are stored as their toString.
     */
    private fun toJsonValue(v: Any?): Any = when (v) {
        null -> JSONObject.NULL
        is Map<*, *> -> JSONObject().also { o -> v.forEach { (k, x) -> o.put(k.toString(), toJsonValue(x)) } }
        is Collection<*> -> JSONArray().also { a -> v.forEach { a.put(toJsonValue(it)) } }
        is Array<*> -> JSONArray().also { a -> v.forEach { a.put(toJsonValue(it)) } }
        is Boolean, is String, is JSONObject, is JSONArray -> v
        is Number -> v
        else -> v.toString()
    }

    /** 反向转换；JSONObject.NULL 的值被跳过。 */
    fun jsonToMap(obj: JSONObject): Map<String, Any> {
        val map = LinkedHashMap<String, Any>()
        for (k in obj.keys()) fromJsonValue(obj.opt(k))?.let { map[k] = it }
        return map
    }

    /**
     * Nulls inside arrays are dropped as well, so a list can come back shorter than it was
     * written.
     */
    private fun fromJsonValue(v: Any?): Any? = when (v) {
        null, JSONObject.NULL -> null
        is JSONObject -> jsonToMap(v)
        is JSONArray -> (0 until v.length()).mapNotNull { fromJsonValue(v.opt(it)) }
        else -> v
    }
}
