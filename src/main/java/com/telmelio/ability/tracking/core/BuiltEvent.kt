package com.telmelio.ability.tracking.core

import org.json.JSONObject

/** 构建完成、通过校验的事件。 */
data class BuiltEvent(
    val eventId: String,
    val eventTimeMs: Long,
    val json: JSONObject,
)
