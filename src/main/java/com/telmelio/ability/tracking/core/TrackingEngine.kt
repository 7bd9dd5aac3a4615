/*
 * The engine behind AbilityTracking. setup builds the queue, identity, properties, event builder
 * and batch scheduler, then every state change runs on one worker HandlerThread in call order;
 * network IO runs on a single network thread inside BatchScheduler. Queries read volatile state
 * directly. Calls made before setup are dropped (queries return their empty values); a later setup
 * replaces the earlier one, keeping what was persisted.
 */
package com.telmelio.ability.tracking.core

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.telmelio.ability.tracking.config.TrackingConfig
import com.telmelio.ability.tracking.diagnostic.DiagnosticCode
import com.telmelio.ability.tracking.diagnostic.DiagnosticEvent
import com.telmelio.ability.tracking.diagnostic.DiagnosticListener
import com.telmelio.ability.tracking.identity.IdentityStore
import com.telmelio.ability.tracking.identity.SessionManager
import com.telmelio.ability.tracking.property.PresetPropertyProvider
import com.telmelio.ability.tracking.property.SuperPropertyStore
import com.telmelio.ability.tracking.protocol.AutoTrackType
import com.telmelio.ability.tracking.protocol.DeploymentEnvironment
import com.telmelio.ability.tracking.protocol.StandardTrackingEvent
import com.telmelio.ability.tracking.protocol.TrackingEventType
import com.telmelio.ability.tracking.protocol.TrackingLibMethod
import com.telmelio.ability.tracking.protocol.TrackingProtocol
import com.telmelio.ability.tracking.queue.EventQueue
import com.telmelio.ability.tracking.queue.QueuedEvent
import com.telmelio.ability.tracking.transport.BatchScheduler
import com.telmelio.ability.tracking.transport.HttpTransport
import com.telmelio.ability.tracking.transport.RetryController
import com.telmelio.ability.tracking.util.TrackingLog
import com.telmelio.ability.tracking.util.UuidV7
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Owns the component instances for one setup. transport and retryController are injected once and
 * reused across repeated setups, while everything else is rebuilt on each setup.
 */
class TrackingEngine(
    private val transport: HttpTransport = HttpTransport(),
    private val retryController: RetryController = RetryController(),
) {
    /**
     * One UuidV7 generator is shared by identity, session, builder and scheduler, and it is kept
     * across setups.
     */
    private val uuid = UuidV7()

    /**
     * shutdown clears config and handler together, and setup sets both at its end; a null handler
     * is what makes post drop calls.
     */
    @Volatile private var config: TrackingConfig? = null
    @Volatile private var handler: Handler? = null
    private var networkExecutor: ExecutorService? = null
    @Volatile private var queue: EventQueue? = null
    @Volatile private var identity: IdentityStore? = null
    @Volatile private var session: SessionManager? = null
    @Volatile private var superProps: SuperPropertyStore? = null
    @Volatile private var presets: PresetPropertyProvider? = null
    /**
     * builder and scheduler are read only inside posted worker tasks, and setup assigns them
     * before publishing the handler.
     */
    private var builder: EventBuilder? = null
    private var scheduler: BatchScheduler? = null

    /**
     * enabled only gates the building of new events in buildAndStore. disable does not stop the
     * scheduler, so events already queued keep being sent.
     */
    @Volatile private var enabled = true
    /**
     * Written on the caller thread so queries see it at once, and written again on the worker
     * thread. The first worker task after setup replaces it with the pending, stored or default
     * value.
     */
    @Volatile private var consentGranted = true
    /** setup 之前调用 setConsent 的结果，setup 时写入存储。 */
    @Volatile private var consentBeforeSetup: Boolean? = null
    /**
     * environment, analysisSpace and autoTrackTypes survive repeated setups. setup fills them from
     * config only while they are still null, so a value set through a setter wins over the config.
     */
    @Volatile private var environment: DeploymentEnvironment? = null
    @Volatile private var analysisSpace: String? = null
    @Volatile private var diagnosticListener: DiagnosticListener? = null
    @Volatile private var autoTrackTypes: Set<AutoTrackType>? = null
    /**
     * The ignore lists are concurrent sets because callers write them and both the worker thread
     * and the host's click callback read them.
     */
    private val ignoredPages = ConcurrentHashMap.newKeySet<String>()
    private val ignoredPageClasses = ConcurrentHashMap.newKeySet<String>()
    private val ignoredElementTags = ConcurrentHashMap.newKeySet<Int>()
    /**
     * Guarded by this object's monitor through setAutoTrackLifecycleHost.
     */
    private var lifecycleHost: AutoTrackLifecycleHost? = null

    // ===== 生命周期 =====

    @Synchronized
    fun setup(context: Context, config: TrackingConfig) {
        // 再次 setup 时替换前一次：停掉旧的调度、线程和数据库连接，持久化的数据保留
        if (this.config != null) shutdown()
        TrackingLog.debugEnabled = config.debugLogging
        val q = EventQueue(context)
        // Each setup starts a fresh worker thread; shutdown quits the previous one.
        val thread = HandlerThread("ability-tracking").apply { start() }
        val h = GuardedHandler(thread.looper)
        val net = Executors.newSingleThreadExecutor { r -> Thread(r, "ability-tracking-net").apply { isDaemon = true } }
        val id = IdentityStore(q, uuid)
        val s = SessionManager(uuid, config.sessionTimeoutMs)
        val sp = SuperPropertyStore(q)
        val pp = PresetPropertyProvider(context)
        // The builder reads environment and analysis space through lambdas, so later setter calls
        // affect events built afterwards without rebuilding the builder.
        builder = EventBuilder(
            uuid = uuid,
            identity = id,
            session = s,
            superProps = sp,
            presets = pp,
            libVersion = LIB_VERSION,
            libDetail = null,
            diagnostic = ::dispatch,
            environment = { environment?.wireValue },
            analysisSpace = { analysisSpace },
        )
        // Dead-lettered payloads are passed, under this appId, to the identity's bind marks, which
        // bindIdentities consults to skip repeated binds.
        val sch = BatchScheduler(
            config = config,
            queue = q,
            uuid = uuid,
            workerHandler = h,
            networkExecutor = net,
            transport = transport,
            retryController = retryController,
            diagnostic = ::dispatch,
            onDeadLettered = { events -> id.bindMarks.removeForDeadLetter(config.appId, events.map { it.payload }) },
        )
        if (environment == null) environment = config.environment
        if (analysisSpace == null) analysisSpace = config.analysisSpace
        if (autoTrackTypes == null) autoTrackTypes = config.autoTrackTypes
        queue = q
        identity = id
        session = s
        superProps = sp
        presets = pp
        scheduler = sch
        networkExecutor = net
        // handler and config are published last, so any call that sees a non-null handler also
        // finds queue, identity and the other fields already set.
        handler = h
        this.config = config
        // This first worker task restores identity and consent before any later posted call can
        // build an event, because posts run in order.
        h.post {
            id.loadOrCreate()
            // Consent is resolved in this order: a setConsent made before setup wins and is
            // persisted; otherwise the stored "1"/"0" value is used; otherwise
            // config.defaultConsentGranted applies. For example, a stored "0" with no earlier call
            // gives false even when the default is true.
            consentGranted = consentBeforeSetup?.also { q.putKv(KEY_CONSENT, if (it) "1" else "0") }
                ?: q.getKv(KEY_CONSENT)?.let { it == "1" } ?: config.defaultConsentGranted
            consentBeforeSetup = null
            // 上次进程退出时在飞的批次未得到确认，回到待发送
            q.resetInFlightToPending()
            // Without consent the scheduler is not started; a later setConsent(true) starts it.
            if (consentGranted) sch.start()
        }
    }

    /**
     * Runs inside the synchronized setup. Nulling handler first makes new post calls drop. The
     * stop-and-close task is posted before quitSafely, so it still runs after the tasks already
     * queued. The network executor is only told to finish the work it has already accepted.
     */
    private fun shutdown() {
        val h = handler
        val sch = scheduler
        val q = queue
        handler = null
        config = null
        h?.post {
            sch?.stop()
            q?.close()
        }
        h?.looper?.quitSafely()
        networkExecutor?.shutdown()
    }

    /**
     * Only reports a diagnostic, so it also works before setup because dispatch does not need the
     * handler.
     */
    fun onSetupRejected(reason: String) {
        dispatch(DiagnosticEvent(DiagnosticCode.SETUP_REJECTED, "setup rejected: $reason"))
    }

    fun enable() {
        enabled = true
    }

    fun disable() {
        enabled = false
    }

    fun isEnabled(): Boolean = enabled

    /**
     * Before setup, the choice is kept in consentBeforeSetup for setup to persist. After setup,
     * the worker persists it and starts or stops the scheduler. Revoking consent stops sending but
     * leaves queued events in place.
     */
    fun setConsent(granted: Boolean) {
        consentGranted = granted
        if (handler == null) consentBeforeSetup = granted
        post {
            consentGranted = granted
            queue?.putKv(KEY_CONSENT, if (granted) "1" else "0")
            if (granted) scheduler?.start() else scheduler?.stop()
        }
    }

    fun isConsentGranted(): Boolean = consentGranted

    /**
     * Clears the queue, bind marks, super properties and session. It then calls identity
     * loadOrCreate and writes the current consent back under the consent key.
     */
    fun deleteAllLocalData() {
        post {
            val q = queue ?: return@post
            q.clearAll()
            identity?.bindMarks?.clear()
            superProps?.clear()
            session?.reset()
            identity?.loadOrCreate()
            q.putKv(KEY_CONSENT, if (consentGranted) "1" else "0")
        }
    }

    /**
     * Skipped without consent, which matches the stopped scheduler.
     */
    fun flush() {
        post { if (consentGranted) scheduler?.flush() }
    }

    fun setEnvironment(environment: DeploymentEnvironment?) {
        this.environment = environment
    }

    fun getEnvironment(): DeploymentEnvironment? = environment

    fun setAnalysisSpace(space: String?) {
        analysisSpace = space
    }

    fun getAnalysisSpace(): String? = analysisSpace

    /**
     * Throws before setup instead of returning zero.
     */
    fun debugPendingCountForTesting(): Int =
        (queue ?: throw IllegalStateException("not set up")).totalCount()

    /** 依次等工作线程、网络线程、工作线程各清空一次。 */
    fun awaitIdleForTesting(timeoutMs: Long): Boolean {
        val h = handler ?: return true
        val net = networkExecutor ?: return true
        // The order is worker, then network, then worker again: a worker task can hand a request
        // to the network thread, whose completion can post back to the worker. Each stage has its
        // own timeout and any stage timing out returns false, so the total wait can reach three
        // times timeoutMs.
        return barrier(timeoutMs) { h.post(it) } &&
            barrier(timeoutMs) { net.execute(it) } &&
            barrier(timeoutMs) { h.post(it) }
    }

    /**
     * Queues a latch countdown behind everything already waiting on that thread, then waits for
     * it.
     */
    private fun barrier(timeoutMs: Long, post: (Runnable) -> Unit): Boolean {
        val latch = CountDownLatch(1)
        post(Runnable { latch.countDown() })
        return latch.await(timeoutMs, TimeUnit.MILLISECONDS)
    }

    // ===== 事件 =====

    fun track(event: String, properties: Map<String, Any?>?) {
        submit(TrackingEventType.TRACK, event, properties)
    }

    fun trackStandard(event: StandardTrackingEvent, properties: Map<String, Any?>?) {
        submit(TrackingEventType.TRACK, event.eventName, properties)
    }

    /**
     * Only updates the current page in presets; no event is recorded.
     */
    fun setCurrentPage(pageId: String, pageName: String?, properties: Map<String, Any?>?) {
        post { presets?.setCurrentPage(pageId, pageName, properties.clean()) }
    }

    /**
     * The time is captured on the caller thread. The page is stored in presets before the
     * page_view event is built.
     */
    fun trackPageView(pageId: String, pageName: String?, properties: Map<String, Any?>?) {
        val time = System.currentTimeMillis()
        post {
            presets?.setCurrentPage(pageId, pageName, properties.clean())
            buildAndStore(TrackingEventType.TRACK, StandardTrackingEvent.PAGE_VIEW.eventName, properties.clean(), timeMs = time)
        }
    }

    // ===== 身份 =====

    fun login(loginId: String, emitSignup: Boolean) {
        val time = System.currentTimeMillis()
        post {
            val id = identity ?: return@post
            // An invalid ID (blank or longer than 255 characters) is dropped with an
            // IDENTITY_REJECTED diagnostic.
            if (!validUserKey(loginId)) return@post
            // The anonymous ID is read before login so that the signup event gets it as
            // originalId. IdentityStore.login decides whether the event is emitted.
            val previousAnonymous = id.anonymousId
            val (_, emit) = id.login(loginId, emitSignup)
            if (emit) {
                buildAndStore(
                    TrackingEventType.TRACK_SIGNUP, TrackingProtocol.EVENT_TRACK_SIGNUP, null,
                    originalId = previousAnonymous, timeMs = time,
                )
            }
        }
    }

    fun logout() {
        post { identity?.logout() }
    }

    fun trackSignup(newDistinctId: String, originalId: String, properties: Map<String, Any?>?) {
        val time = System.currentTimeMillis()
        post {
            val id = identity ?: return@post
            // Both IDs must pass the user key rule; if either fails, the whole call is dropped.
            if (!validUserKey(newDistinctId) || !validUserKey(originalId)) return@post
            // 新 ID 成为当前登录 ID，事件的 observed_user_key 即为它
            if (id.distinctId != newDistinctId) id.login(newDistinctId, false)
            buildAndStore(
                TrackingEventType.TRACK_SIGNUP, TrackingProtocol.EVENT_TRACK_SIGNUP, properties.clean(),
                originalId = originalId, timeMs = time,
            )
        }
    }

    fun bindIdentity(key: String, value: String, properties: Map<String, Any?>?) {
        bindIdentities(mapOf(key to value), properties)
    }

    fun bindIdentities(identities: Map<String, String>, properties: Map<String, Any?>?) {
        val time = System.currentTimeMillis()
        // Copied on the caller thread so that later changes to the caller's map do not affect the
        // posted task.
        val given = LinkedHashMap(identities)
        post {
            val id = identity ?: return@post
            val appId = config?.appId ?: return@post
            // Invalid or reserved pairs are dropped one by one, each with a diagnostic, and the
            // remaining pairs still bind.
            val valid = given.filter { (k, v) -> checkCustomIdentity(k, v) }
            if (valid.isEmpty()) return@post
            // The claims are the current identities overlaid with the new pairs, so a new value
            // replaces the existing value for the same key.
            val claims = LinkedHashMap(id.identitiesMap())
            claims.putAll(valid)
            // 同一匿名 ID 下相同的完整 claims 只上报一次
            if (id.bindMarks.contains(appId, id.anonymousId, claims)) return@post
            val built = buildAndStore(
                TrackingEventType.TRACK_ID_BIND, TrackingProtocol.EVENT_TRACK_ID_BIND, properties.clean(),
                identitiesOverride = claims, timeMs = time,
            )
            // The mark is recorded only when the event was actually stored, so a call rejected for
            // consent or validation can be retried.
            if (built != null) id.bindMarks.add(appId, id.anonymousId, claims)
        }
    }

    fun unbindIdentity(key: String, value: String, properties: Map<String, Any?>?) {
        val time = System.currentTimeMillis()
        post {
            val id = identity ?: return@post
            if (!checkCustomIdentity(key, value)) return@post
            // Only this one pair is sent as the claims; it is not merged with the current
            // identities.
            val built = buildAndStore(
                TrackingEventType.TRACK_ID_UNBIND, TrackingProtocol.EVENT_TRACK_ID_UNBIND, properties.clean(),
                identitiesOverride = mapOf(key to value), timeMs = time,
            )
            // 解绑后允许再次绑定同一值
            if (built != null) id.bindMarks.removeContaining(key, value)
        }
    }

    /**
     * Before setup these return an empty string or null instead of throwing.
     */
    fun getDistinctId(): String = identity?.distinctId ?: ""

    fun getAnonymousId(): String = identity?.anonymousId ?: ""

    fun getLoginId(): String? = identity?.loginId

    fun getSessionId(): String? = session?.sessionId

    fun resetAnonymousId() {
        post { identity?.resetAnonymousId() }
    }

    // ===== 用户与物品属性 =====

    fun profileSet(properties: Map<String, Any?>) = submit(TrackingEventType.PROFILE_SET, null, properties)

    fun profileSetOnce(properties: Map<String, Any?>) = submit(TrackingEventType.PROFILE_SET_ONCE, null, properties)

    fun profileIncrement(properties: Map<String, Number>) = submit(TrackingEventType.PROFILE_INCREMENT, null, properties)

    /**
     * The lists are copied so that later changes by the caller do not reach the queued event.
     */
    fun profileAppend(properties: Map<String, List<String>>) =
        submit(TrackingEventType.PROFILE_APPEND, null, properties.mapValues { it.value.toList() })

    /**
     * The keys to unset are sent as a map from each key to true.
     */
    fun profileUnset(keys: List<String>) = submit(TrackingEventType.PROFILE_UNSET, null, keys.associateWith { true })

    fun profileDelete() = submit(TrackingEventType.PROFILE_DELETE, null, null)

    fun itemSet(itemType: String, itemId: String, properties: Map<String, Any?>) =
        submit(TrackingEventType.ITEM_SET, null, properties, itemType = itemType, itemId = itemId)

    fun itemDelete(itemType: String, itemId: String) =
        submit(TrackingEventType.ITEM_DELETE, null, null, itemType = itemType, itemId = itemId)

    // ===== 公共属性 =====

    fun registerSuperProperties(properties: Map<String, Any?>) {
        val given = LinkedHashMap(properties)
        post { superProps?.register(given) }
    }

    fun unregisterSuperProperty(key: String) {
        post { superProps?.unregister(key) }
    }

    fun clearSuperProperties() {
        post { superProps?.clear() }
    }

    fun getSuperProperties(): Map<String, Any?> = superProps?.snapshot() ?: emptyMap()

    fun registerDynamicSuperProperties(provider: () -> Map<String, Any?>) {
        post { superProps?.setDynamicProvider(provider) }
    }

    // ===== 自动采集 =====

    fun setAutoTrackTypes(types: Set<AutoTrackType>) {
        // Copied so that the caller's set cannot change behavior later. Setting this also stops a
        // later setup from applying config.autoTrackTypes.
        autoTrackTypes = types.toSet()
    }

    fun getAutoTrackTypes(): Set<AutoTrackType> = autoTrackTypes ?: emptySet()

    fun ignoreAutoTrackPage(pageId: String) {
        ignoredPages.add(pageId)
    }

    fun ignoreAutoTrackPageClass(className: String) {
        ignoredPageClasses.add(className)
    }

    fun ignoreAutoTrackElementTag(tag: Int) {
        ignoredElementTags.add(tag)
    }

    fun setDiagnosticListener(listener: DiagnosticListener?) {
        diagnosticListener = listener
    }

    @Synchronized
    fun setAutoTrackLifecycleHost(host: AutoTrackLifecycleHost?) {
        // The old host's listener is cleared before switching, so only one host at a time feeds
        // events into the engine.
        lifecycleHost?.setListener(null)
        lifecycleHost = host
        host?.setListener(autoTrackListener)
    }

    private fun autoTracks(type: AutoTrackType) = type in getAutoTrackTypes()

    /**
     * Auto-track types are checked on the worker thread when each task runs. Clicks are the
     * exception: they are filtered on the host's thread before posting.
     */
    private val autoTrackListener = object : AutoTrackLifecycleHost.Listener {
        override fun onAppForeground() {
            val time = System.currentTimeMillis()
            post {
                if (autoTracks(AutoTrackType.APP_START)) {
                    buildAndStore(TrackingEventType.TRACK, StandardTrackingEvent.APP_START.eventName, null,
                        TrackingLibMethod.AUTO_TRACK, timeMs = time)
                }
            }
        }

        override fun onAppBackground() {
            val time = System.currentTimeMillis()
            post {
                if (autoTracks(AutoTrackType.APP_END)) {
                    buildAndStore(TrackingEventType.TRACK, StandardTrackingEvent.APP_END.eventName, null,
                        TrackingLibMethod.AUTO_TRACK, timeMs = time)
                }
                // After APP_END is stored, the session records the background time. With consent,
                // the scheduler is also told the app went to the background.
                session?.onBackground()
                if (consentGranted) scheduler?.onAppBackground()
            }
        }

        override fun onPageShown(pageId: String, pageClassName: String, pageName: String?) {
            val time = System.currentTimeMillis()
            post {
                // The current page is updated even when page views are not auto-tracked or the
                // page is ignored.
                presets?.setCurrentPage(pageId, pageName, null)
                if (autoTracks(AutoTrackType.PAGE_VIEW) && pageId !in ignoredPages && pageClassName !in ignoredPageClasses) {
                    buildAndStore(TrackingEventType.TRACK, StandardTrackingEvent.PAGE_VIEW.eventName, null,
                        TrackingLibMethod.AUTO_TRACK, timeMs = time)
                }
            }
        }

        override fun onElementClicked(elementTag: Int, elementId: String?, elementName: String?) {
            // Clicks are filtered on the calling thread, so ignored or disabled clicks cost no
            // worker task.
            if (!autoTracks(AutoTrackType.ELEMENT_CLICK) || elementTag in ignoredElementTags) return
            val time = System.currentTimeMillis()
            val props = linkedMapOf<String, Any>()
            elementId?.let { props["element_id"] = it }
            elementName?.let { props["element_name"] = it }
            post {
                buildAndStore(TrackingEventType.TRACK, StandardTrackingEvent.ELEMENT_CLICK.eventName, props,
                    TrackingLibMethod.AUTO_TRACK, timeMs = time)
            }
        }
    }

    // ===== 内部 =====

    private fun submit(
        type: TrackingEventType,
        eventName: String?,
        properties: Map<String, Any?>?,
        itemType: String? = null,
        itemId: String? = null,
    ) {
        // 事件时间取调用时刻，而不是工作线程处理时刻
        val time = System.currentTimeMillis()
        // Null values are removed on the caller thread, which also copies the map before posting.
        val props = properties.clean()
        post { buildAndStore(type, eventName, props, itemType = itemType, itemId = itemId, timeMs = time) }
    }

    /** 在工作线程上：构建、入队、通知调度器。被拒绝或未在采集状态时返回 null。 */
    private fun buildAndStore(
        type: TrackingEventType,
        eventName: String?,
        properties: Map<String, Any>?,
        libMethod: TrackingLibMethod = TrackingLibMethod.CODE,
        originalId: String? = null,
        identitiesOverride: Map<String, String>? = null,
        itemType: String? = null,
        itemId: String? = null,
        timeMs: Long? = null,
    ): BuiltEvent? {
        // The event is dropped silently when tracking is disabled or consent is missing; no
        // diagnostic is sent.
        if (!enabled || !consentGranted) return null
        val cfg = config ?: return null
        val q = queue ?: return null
        val b = builder ?: return null
        // Only TRACK events touch the session, so profile and item calls never start or extend a
        // session.
        if (type == TrackingEventType.TRACK) session?.touch()
        val built = b.build(type, eventName, properties, libMethod, originalId, identitiesOverride, itemType, itemId, timeMs)
            ?: return null
        // Room is made for the new event before it is enqueued. With maxQueueSize 10,000 and
        // 10,000 events already stored, overflow is 1 and the oldest pending event is dropped.
        val overflow = q.totalCount() - cfg.maxQueueSize + 1
        if (overflow > 0) {
            val dropped = q.dropOldestPending(overflow)
            dispatch(DiagnosticEvent(DiagnosticCode.QUEUE_OVERFLOW, "queue full, dropped $dropped oldest events",
                eventId = built.eventId))
        }
        // The queue stores the serialized JSON together with the event ID and time, and the
        // scheduler is then notified.
        q.enqueue(QueuedEvent(built.eventId, built.json.toString(), built.eventTimeMs))
        scheduler?.onEnqueued()
        return built
    }

    private fun validUserKey(id: String): Boolean {
        if (id.isNotBlank() && id.length <= EventValidator.MAX_ID_LENGTH) return true
        dispatch(DiagnosticEvent(DiagnosticCode.IDENTITY_REJECTED, "invalid user id"))
        return false
    }

    /** 自定义身份：key 须符合规则且不得是预留的 anonymous / account。 */
    private fun checkCustomIdentity(key: String, value: String): Boolean {
        val reserved = key == TrackingProtocol.IDENTITY_KEY_ANONYMOUS_ID || key == TrackingProtocol.IDENTITY_KEY_LOGIN_ID
        if (!reserved && EventValidator.isValidIdentity(key, value)) return true
        dispatch(
            DiagnosticEvent(DiagnosticCode.IDENTITY_REJECTED, "identity rejected: $key", context = mapOf("key" to key)),
        )
        return false
    }

    /**
     * Runs the block on the worker thread in call order. Before setup, or after a shutdown with no
     * new setup, the call is logged and dropped.
     */
    private fun post(block: () -> Unit) {
        val h = handler
        if (h == null) {
            TrackingLog.w("tracking not set up; call dropped")
            return
        }
        h.post { block() }
    }

    /**
     * Listener exceptions are caught and logged so that a throwing listener cannot break event
     * processing.
     */
    private fun dispatch(event: DiagnosticEvent) {
        TrackingLog.d("diagnostic ${event.code}: ${event.message}")
        try {
            diagnosticListener?.onDiagnostic(event)
        } catch (t: Throwable) {
            TrackingLog.e("diagnostic listener threw", t)
        }
    }

    /**
     * Drops null values. It returns null only for a null map, so an empty map stays an empty map.
     */
    private fun Map<String, Any?>?.clean(): Map<String, Any>? {
        if (this == null) return null
        val out = LinkedHashMap<String, Any>()
        for ((k, v) in this) if (v != null) out[k] = v
        return out
    }

    /** 工作线程上的任何异常（含 BatchScheduler 直接投递的任务）只记日志，不让线程崩溃。 */
    private class GuardedHandler(looper: Looper) : Handler(looper) {
        /**
         * Wraps every message, including Runnables passed to post, because Handler runs those
         * callbacks from dispatchMessage.
         */
        override fun dispatchMessage(msg: Message) {
            try {
                super.dispatchMessage(msg)
            } catch (t: Throwable) {
                TrackingLog.e("tracking worker task failed", t)
            }
        }
    }

    companion object {
        const val LIB_VERSION = "1.0.0"
        private const val KEY_CONSENT = "consent_granted"
    }
}
