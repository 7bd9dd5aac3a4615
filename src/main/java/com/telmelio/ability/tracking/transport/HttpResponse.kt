package com.telmelio.ability.tracking.transport

/**
 * 一次上报请求的结果。[networkError] 为 true 时没有拿到 HTTP 响应，[statusCode] 为 -1；
 * [retryAfter] 为 Retry-After 头的秒数。
 */
data class HttpResponse(
    val statusCode: Int,
    val body: String?,
    val retryAfter: Long? = null,
    val networkError: Boolean = false,
)
