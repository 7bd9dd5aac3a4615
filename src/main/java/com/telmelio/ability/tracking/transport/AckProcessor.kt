/*
 * Turns one upload's outcome into a ClientAction: a network failure or the status code chooses the
 * branch, and only a 2xx body is parsed, for its results array. Each decision also carries
 * diagnostics and, for retries, any Retry-After seconds for the caller to act on.
 */
package com.telmelio.ability.tracking.transport

import com.telmelio.ability.tracking.diagnostic.DiagnosticCode
import org.json.JSONArray
import org.json.JSONObject

/** 对一次上报结果的决定。[eventResults] 为服务端逐条结果（ACK 的 results 数组）。 */
class AckDecision(
    val action: ClientAction,
    val diagnostics: List<DiagnosticCode> = emptyList(),
    val eventResults: JSONArray? = null,
    val retryAfterSeconds: Long? = null,
)

/**
 * 解读服务端 ACK：
 * - 2xx：body 为 {request_id, accepted, rejected, results:[{client_event_id, status, error_code?}]}，
 *   status 为 accepted / duplicate / rejected。整批已被处理，删除；有 rejected 时报 EVENT_REJECTED。
 *   body 无法解读时按暂时失败重试（服务端按 client_event_id 去重）。
 * - 413：拆批；只剩一条时进死信。
 * - 408 / 429 / 5xx / 网络错误：退避重试。
 * - 其余 4xx：永久失败，进死信。
 */
object AckProcessor {

    fun decide(
        statusCode: Int?,
        body: String?,
        retryAfter: Long?,
        networkError: Boolean,
        eventCount: Int,
    ): AckDecision {
        // A missing status is treated the same as a network failure.
        if (networkError || statusCode == null) {
            return AckDecision(ClientAction.RETRY_BACKOFF, listOf(DiagnosticCode.NETWORK_ERROR), retryAfterSeconds = retryAfter)
        }
        // Branch order matters: 413, 429, 408, 401 and 403 come before the general 4xx range,
        // which would otherwise take them. For example, 503 gives RETRY_BACKOFF with SERVER_ERROR,
        // and anything outside these ranges, such as 3xx, retries as ACK_INVALID.
        return when (statusCode) {
            in 200..299 -> decideAccepted(body)
            413 -> if (eventCount > 1) {
                AckDecision(ClientAction.SPLIT_BATCH, listOf(DiagnosticCode.BATCH_TOO_LARGE))
            } else {
                AckDecision(ClientAction.DEAD_LETTER, listOf(DiagnosticCode.BATCH_TOO_LARGE))
            }
            429 -> AckDecision(ClientAction.RETRY_BACKOFF, listOf(DiagnosticCode.RATE_LIMITED), retryAfterSeconds = retryAfter)
            408 -> AckDecision(ClientAction.RETRY_BACKOFF, listOf(DiagnosticCode.NETWORK_ERROR), retryAfterSeconds = retryAfter)
            in 500..599 -> AckDecision(ClientAction.RETRY_BACKOFF, listOf(DiagnosticCode.SERVER_ERROR), retryAfterSeconds = retryAfter)
            401, 403 -> AckDecision(ClientAction.DEAD_LETTER, listOf(DiagnosticCode.AUTH_FAILED))
            in 400..499 -> AckDecision(ClientAction.DEAD_LETTER, listOf(DiagnosticCode.BATCH_REJECTED))
            else -> AckDecision(ClientAction.RETRY_BACKOFF, listOf(DiagnosticCode.ACK_INVALID), retryAfterSeconds = retryAfter)
        }
    }

    private fun decideAccepted(body: String?): AckDecision {
        val results = try {
            // A null or empty body, non-JSON text or a missing results array all throw here and
            // become a retry without Retry-After.
            JSONObject(body ?: "").getJSONArray("results")
        } catch (_: Exception) {
            return AckDecision(ClientAction.RETRY_BACKOFF, listOf(DiagnosticCode.ACK_INVALID))
        }
        // Entries that are not objects or lack a status count as not rejected; one rejected entry
        // is enough for EVENT_REJECTED, yet the batch is still deleted.
        val anyRejected = (0 until results.length()).any { i ->
            results.optJSONObject(i)?.optString("status") == STATUS_REJECTED
        }
        val diagnostics = if (anyRejected) listOf(DiagnosticCode.EVENT_REJECTED) else emptyList()
        return AckDecision(ClientAction.DELETE_BATCH, diagnostics, results)
    }

    const val STATUS_REJECTED = "rejected"
}
