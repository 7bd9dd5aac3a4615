package com.telmelio.ability.tracking.diagnostic

/** 一条诊断信息；[eventId] 指单个事件，[traceId] 指一次请求（或其首个事件）。 */
data class DiagnosticEvent(
    val code: DiagnosticCode,
    val message: String,
    val eventId: String? = null,
    val traceId: String? = null,
    val context: Map<String, Any?> = emptyMap(),
)
