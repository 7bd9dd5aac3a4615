/*
 * Holds the collector settings. eventsUrl joins serverUrl to a fixed ingest path. validationError
 * checks the fields in a fixed order and returns the message for the first failure only, so fixing
 * one error can reveal the next.
 */
package com.telmelio.ability.tracking.config

import com.telmelio.ability.tracking.protocol.AutoTrackType
import com.telmelio.ability.tracking.protocol.DeploymentEnvironment
import com.telmelio.ability.tracking.protocol.TrackingProtocol
import com.telmelio.ability.tracking.protocol.TrackingSendMode
import java.net.URI

/**
 * 埋点组件配置。[serverUrl] 为采集服务的基础地址，事件上报到 [eventsUrl]。
 * [validationError] 在 setup 前同步校验，返回 null 表示通过。
 */
class TrackingConfig @JvmOverloads constructor(
    val serverUrl: String,
    val appId: String,
    val ingestToken: String,
    val sendMode: TrackingSendMode = TrackingSendMode.AUTO_BATCH,
    val flushIntervalMs: Long = 15_000L,
    val flushBatchSize: Int = 50,
    val enableGzip: Boolean = true,
    val maxQueueSize: Int = 10_000,
    val sessionTimeoutMs: Long = 30 * 60 * 1000L,
    val autoTrackTypes: Set<AutoTrackType> = emptySet(),
    val environment: DeploymentEnvironment? = null,
    val analysisSpace: String? = null,
    /** 未调用 setConsent 之前是否视为已同意。 */
    val defaultConsentGranted: Boolean = true,
    val debugLogging: Boolean = false,
) {
    fun eventsUrl(): String = serverUrl.trimEnd('/') + "/" + EVENTS_PATH

    fun validationError(): String? {
        val uri = try {
            URI(serverUrl)
        } catch (_: Exception) {
            return "serverUrl is not a valid URL"
        }
        // A string that parses but has no scheme, such as a bare host and path, has a null scheme
        // and is rejected here rather than by the parse above.
        if (uri.scheme != "http" && uri.scheme != "https") return "serverUrl must be http or https"
        if (uri.host.isNullOrBlank()) return "serverUrl has no host"
        if (!Regex(TrackingProtocol.CUSTOM_NAME_PATTERN).matches(appId)) return "appId is invalid"
        if (ingestToken.isBlank()) return "ingestToken is blank"
        if (flushIntervalMs < MIN_FLUSH_INTERVAL_MS) return "flushIntervalMs must be >= $MIN_FLUSH_INTERVAL_MS"
        if (flushBatchSize !in 1..MAX_FLUSH_BATCH_SIZE) return "flushBatchSize must be in 1..$MAX_FLUSH_BATCH_SIZE"
        // The queue must hold at least one full batch; with the default flushBatchSize of 50, a
        // maxQueueSize of 49 is rejected.
        if (maxQueueSize < flushBatchSize) return "maxQueueSize must be >= flushBatchSize"
        if (sessionTimeoutMs <= 0) return "sessionTimeoutMs must be > 0"
        return null
    }

    companion object {
        /** 相对 [serverUrl] 的事件上报路径。 */
        const val EVENTS_PATH = "ingest/v2/events"
        const val MIN_FLUSH_INTERVAL_MS = 1_000L
        /** 与单批最多取出的事件数一致。 */
        const val MAX_FLUSH_BATCH_SIZE = 100
    }
}
