/*
 * Sends queued tracking events to the ingest endpoint one batch at a time and acts on the server's
 * acknowledgement. Every trigger (the interval tick, an enqueue, a manual flush, going to
 * background) funnels into tryFlush. It claims the inFlight flag, packs pending events and marks
 * them in flight in the queue, then sendPacked posts the body on the network executor. The
 * response returns to workerHandler, where the AckProcessor decision deletes, splits, retries or
 * dead-letters the batch. Every path that ends a batch must release inFlight, or no later flush
 * can start.
 */
package com.telmelio.ability.tracking.transport

import android.os.Handler
import com.telmelio.ability.tracking.config.TrackingConfig
import com.telmelio.ability.tracking.diagnostic.DiagnosticCode
import com.telmelio.ability.tracking.diagnostic.DiagnosticEvent
import com.telmelio.ability.tracking.protocol.TrackingProtocol
import com.telmelio.ability.tracking.protocol.TrackingSendMode
import com.telmelio.ability.tracking.queue.EventQueue
import com.telmelio.ability.tracking.queue.QueuedEvent
import com.telmelio.ability.tracking.util.TrackingLog
import com.telmelio.ability.tracking.util.UuidV7
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONObject

/**
 * 批量调度：组批 / 单批在飞 / ACK 处理 / 重试 / 拆批 / 死信。
 *
 * 网络 IO 在 [networkExecutor] 上阻塞进行，结果切回 workerHandler 处理状态变更。
 * inFlight 用 AtomicBoolean 串行化，同一时刻只有一批在飞。
 */
class BatchScheduler(
    private val config: TrackingConfig,
    private val queue: EventQueue,
    private val uuid: UuidV7,
    private val workerHandler: Handler,
    private val networkExecutor: ExecutorService,
    private val transport: HttpTransport,
    private val retryController: RetryController,
    private val diagnostic: (DiagnosticEvent) -> Unit,
    /** 批次进入死信后回调对应的 [QueuedEvent] 列表；默认空实现。 */
    private val onDeadLettered: (List<QueuedEvent>) -> Unit = {},
) {
    /** 同一时刻最多 1 批在飞。 */
    private val inFlight = AtomicBoolean(false)
    /** 当前在飞批次。 */
    @Volatile private var currentBatch: List<QueuedEvent> = emptyList()
    @Volatile private var currentRequestId: String? = null
    // Number of retries already scheduled for the current batch, passed to RetryController for
    // both the limit check and the delay; reset to 0 whenever a batch is packed or in-flight state
    // is cleared.
    @Volatile private var retryAttempt: Int = 0
    // Read by the tick, by tryFlush and by pending retry callbacks, so nothing new is sent after
    // stop().
    @Volatile private var stopped: Boolean = false

    // Reschedules itself after every run, whether or not it flushed, so the loop ends only through
    // stopped or removeCallbacks.
    private val flushTick = object : Runnable {
        override fun run() {
            if (stopped) return
            // The send mode is read on each tick; outside AUTO_BATCH the tick sends nothing but
            // keeps rescheduling.
            if (config.sendMode == TrackingSendMode.AUTO_BATCH) tryFlush("interval")
            workerHandler.postDelayed(this, config.flushIntervalMs)
        }
    }

    fun start() {
        stopped = false
        if (config.sendMode == TrackingSendMode.AUTO_BATCH) {
            workerHandler.postDelayed(flushTick, config.flushIntervalMs)
        }
    }

    fun stop() {
        // A retry callback that is already posted is not removed here; it sees stopped and returns
        // its batch to pending instead of sending.
        stopped = true
        workerHandler.removeCallbacks(flushTick)
    }

    /** 事件入队后回调；按发送模式决定是否触发发送。 */
    fun onEnqueued() {
        when (config.sendMode) {
            TrackingSendMode.IMMEDIATE -> tryFlush("immediate")
            TrackingSendMode.AUTO_BATCH -> {
                // With flushBatchSize 50, the 50th pending event triggers a flush; later enqueues
                // trigger again, but they are skipped while that batch is in flight.
                if (queue.pendingCount() >= config.flushBatchSize) tryFlush("batch_size")
            }
            TrackingSendMode.MANUAL_FLUSH -> Unit
        }
    }

    fun flush() {
        tryFlush("manual")
    }

    fun onAppBackground() {
        tryFlush("background")
    }

    /** 组一批并发送；在 workerHandler 线程调用。 */
    private fun tryFlush(reason: String) {
        if (stopped) return
        // A skipped trigger is not remembered; those events go out on the next trigger, for
        // example the after_ack re-flush.
        if (!inFlight.compareAndSet(false, true)) {
            // 已有批次在飞，本次触发丢弃
            TrackingLog.d("skip flush ($reason): batch in flight")
            return
        }
        val candidates = queue.peekPending(TrackingConfig.MAX_FLUSH_BATCH_SIZE)
        if (candidates.isEmpty()) {
            inFlight.set(false)
            return
        }
        // A null result is treated as the first candidate alone being too large, so only that one
        // event is dead-lettered.
        val packed = BatchPacker.pack(candidates, uuid)
        if (packed == null) {
            // 单条超限作死信
            val oversized = candidates.take(1)
            queue.moveToDeadLetter(oversized, "EVENT_VALIDATION_FAILED", null)
            onDeadLetteredSafely(oversized)
            diagnostic(
                DiagnosticEvent(
                    DiagnosticCode.EVENT_VALIDATION_FAILED,
                    "single event request exceeds 1MiB",
                    traceId = candidates.firstOrNull()?.eventId,
                ),
            )
            inFlight.set(false)
            // Posted rather than called directly, so the remaining candidates get a fresh attempt
            // after inFlight has been released.
            workerHandler.post { tryFlush("after_dead_letter") }
            return
        }
        currentBatch = packed.events
        currentRequestId = packed.requestId
        retryAttempt = 0
        queue.markInFlight(packed.events.map { it.eventId }, packed.requestId)
        sendPacked(packed)
    }

    private fun sendPacked(packed: PackedBatch) {
        networkExecutor.execute {
            try {
                val resp = transport.post(config.eventsUrl(), config.ingestToken, packed.bodyBytes, config.enableGzip)
                workerHandler.post { handleResponse(packed, resp) }
            } catch (t: Throwable) {
                TrackingLog.e("sendPacked transport threw", t)
                workerHandler.post {
                    try {
                        queue.resetInFlightToPending()
                    } catch (e: Exception) {
                        TrackingLog.e("resetInFlightToPending failed after transport throw", e)
                    }
                    diagnostic(
                        DiagnosticEvent(
                            DiagnosticCode.NETWORK_ERROR,
                            "transport threw: ${t.message ?: t.javaClass.simpleName}",
                            traceId = packed.requestId,
                        ),
                    )
                    clearInFlight()
                }
            }
        }
    }

    private fun handleResponse(packed: PackedBatch, resp: HttpResponse) {
        // On a network error the status code is passed as null, so the decision does not rely on a
        // meaningless code.
        val decision = AckProcessor.decide(
            statusCode = if (resp.networkError) null else resp.statusCode,
            body = resp.body,
            retryAfter = resp.retryAfter,
            networkError = resp.networkError,
            eventCount = packed.events.size,
        )
        decision.diagnostics.forEach { code ->
            diagnostic(
                DiagnosticEvent(
                    code = code,
                    message = "batch ack: ${decision.action}",
                    traceId = packed.requestId,
                    context = mapOf("httpStatus" to resp.statusCode, "eventResults" to decision.eventResults?.toString()),
                ),
            )
        }
        when (decision.action) {
            ClientAction.DELETE_BATCH -> {
                queue.deleteByEventIds(packed.events.map { it.eventId })
                clearInFlight()
                // 立即尝试下一批
                workerHandler.post { tryFlush("after_ack") }
            }
            // Example: a 10-event batch is reset to pending, then its first 5 events are repacked
            // under a new request id and sent; the other 5 wait for a later flush.
            ClientAction.SPLIT_BATCH -> {
                // 全部回到 pending，先单独发送前半；其余由后续 flush 取出
                queue.resetInFlightToPending()
                val (firstHalf, _) = BatchPacker.splitHalf(packed.events)
                // Must come before sendSplit, which claims inFlight itself and would otherwise
                // return without sending.
                clearInFlight()
                sendSplit(firstHalf)
            }
            ClientAction.RETRY_BACKOFF -> {
                if (!retryController.canRetry(retryAttempt)) {
                    queue.moveToDeadLetter(packed.events, "BATCH_RETRY_EXHAUSTED", null)
                    onDeadLetteredSafely(packed.events)
                    diagnostic(
                        DiagnosticEvent(
                            DiagnosticCode.BATCH_RETRY_EXHAUSTED,
                            "retry exhausted after 6 attempts",
                            traceId = packed.requestId,
                        ),
                    )
                    clearInFlight()
                    return
                }
                // The delay comes from the attempt count plus any retry-after seconds from the
                // server. The increment follows, so the first retry is computed with attempt 0.
                val delay = retryController.delayMs(retryAttempt, decision.retryAfterSeconds)
                retryAttempt++
                workerHandler.postDelayed({
                    if (stopped) {
                        queue.resetInFlightToPending(); clearInFlight(); return@postDelayed
                    }
                    // The body is rebuilt so client_sent_at_ms reflects the new send time.
                    val rebuilt = rebuildWithSameRequestId(packed)
                    sendPacked(rebuilt)
                }, delay)
            }
            // Unlike DELETE_BATCH, no follow-up flush is posted here, so the remaining pending
            // events wait for the next trigger.
            ClientAction.DEAD_LETTER -> {
                queue.moveToDeadLetter(packed.events, "BATCH_REJECTED_PERMANENT", null)
                onDeadLetteredSafely(packed.events)
                clearInFlight()
            }
        }
    }

    /** 二分子批单独组包发送；打包失败则整个子批进死信。 */
    private fun sendSplit(half: List<QueuedEvent>) {
        if (half.isEmpty()) return
        // If a batch is already in flight, this half stays pending because it was already reset.
        if (!inFlight.compareAndSet(false, true)) return
        val packed = BatchPacker.pack(half, uuid)
        if (packed == null) {
            queue.moveToDeadLetter(half, "EVENT_VALIDATION_FAILED", null)
            onDeadLetteredSafely(half)
            inFlight.set(false)
            return
        }
        currentBatch = packed.events
        currentRequestId = packed.requestId
        retryAttempt = 0
        queue.markInFlight(packed.events.map { it.eventId }, packed.requestId)
        sendPacked(packed)
    }

    private fun rebuildWithSameRequestId(original: PackedBatch): PackedBatch {
        // 重试保留同一 request_id：用原批次 events 重组请求体
        val items = JSONArray()
        original.events.forEach { qe ->
            val item = JSONObject()
            item.put("client_event_id", qe.eventId)
            // The stored payload string is parsed back into an object, so it is embedded as JSON
            // rather than as a quoted string.
            item.put("payload", JSONObject(qe.payload))
            items.put(item)
        }
        val root = JSONObject()
        root.put("schema_version", TrackingProtocol.SCHEMA_VERSION)
        root.put("request_id", original.requestId)
        root.put("client_sent_at_ms", System.currentTimeMillis())
        root.put("events", items)
        val body = root.toString()
        return PackedBatch(original.requestId, original.events, body.toByteArray(Charsets.UTF_8), body)
    }

    // Resets the per-batch state and releases inFlight last.
    private fun clearInFlight() {
        currentBatch = emptyList()
        currentRequestId = null
        retryAttempt = 0
        inFlight.set(false)
    }

    /** onDeadLettered 观察者异常隔离：不允许中断死信主流程。 */
    private fun onDeadLetteredSafely(events: List<QueuedEvent>) {
        // Called only after the queue has already moved the events, so an observer failure cannot
        // undo the dead-lettering or stop the caller from releasing inFlight.
        try {
            onDeadLettered(events)
        } catch (_: Throwable) {
            // 观察者异常不影响死信主流程（已落库）
        }
    }
}
