/*
 * A single process-wide facade forwards every tracking call to one shared TrackingEngine inside
 * its own try/catch. No Throwable escapes to the caller. Commands log the failure through
 * TrackingLog. Queries return a fixed fallback instead (false, null, -1, "" or an empty
 * collection). setup is the one path with extra work: it checks the config synchronously first and
 * routes both rejection and thrown errors through reportSetupFailure, which also tells the engine.
 */
package com.telmelio.ability.tracking.core

import android.content.Context
import android.util.Log
import android.view.View
import com.telmelio.ability.tracking.config.TrackingConfig
import com.telmelio.ability.tracking.diagnostic.DiagnosticListener
import com.telmelio.ability.tracking.protocol.AutoTrackType
import com.telmelio.ability.tracking.protocol.DeploymentEnvironment
import com.telmelio.ability.tracking.protocol.StandardTrackingEvent
import com.telmelio.ability.tracking.util.TrackingLog

/**
 * 通用埋点组件门面。
 *
 * 所有调用都在内部捕获异常，不向调用方抛出；查询类方法出错时返回默认值。
 */
object AbilityTracking {

    /**
     * The one engine instance behind the whole facade; because AbilityTracking is an object, every
     * caller in the process shares its state (consent, identity, super properties, auto-track
     * settings).
     */
    private val engine = TrackingEngine()

    /** 根据 [TrackingConfig] 做入参同步校验后交给 [TrackingEngine.setup] 初始化。 */
    @JvmStatic
    fun setup(context: Context, config: TrackingConfig) {
        try {
            // A null result means the config passed validation; any non-null string is the
            // human-readable rejection reason.
            val reason = config.validationError()
            if (reason != null) {
                // The early return below keeps engine.setup from ever seeing a config that failed
                // validation.
                reportSetupFailure(reason)
                return
            }
            engine.setup(context, config)
        } catch (t: Throwable) {
            // Errors from validation and from engine.setup take the same reporting path; a
            // Throwable without a message reports its simple class name, e.g. a bare
            // IllegalStateException reports "IllegalStateException".
            reportSetupFailure(t.message ?: t.javaClass.simpleName)
        }
    }

    /** 本次 setup 被入参校验或引擎初始化拒绝。 */
    private fun reportSetupFailure(reason: String) {
        // Logged through android.util.Log under LOG_TAG, then handed to the engine with the same
        // reason string, so a rejected setup is visible both in logcat and to the engine.
        Log.e(LOG_TAG, "setup failed: $reason")
        engine.onSetupRejected(reason)
    }

    @JvmStatic
    fun enable() {
        try {
            engine.enable()
        } catch (t: Throwable) {
            TrackingLog.e("enable failed", t)
        }
    }

    @JvmStatic
    fun disable() {
        try {
            engine.disable()
        } catch (t: Throwable) {
            TrackingLog.e("disable failed", t)
        }
    }

    @JvmStatic
    fun isEnabled(): Boolean = try {
        // If the engine throws, tracking is reported as disabled.
        engine.isEnabled()
    } catch (t: Throwable) {
        false
    }

    @JvmStatic
    fun setConsent(granted: Boolean) {
        try {
            engine.setConsent(granted)
        } catch (t: Throwable) {
            TrackingLog.e("setConsent failed", t)
        }
    }

    @JvmStatic
    fun isConsentGranted(): Boolean = try {
        // A failing consent query reports consent as not granted rather than granted.
        engine.isConsentGranted()
    } catch (t: Throwable) {
        false
    }

    @JvmStatic
    fun deleteAllLocalData() {
        try {
            engine.deleteAllLocalData()
        } catch (t: Throwable) {
            TrackingLog.e("deleteAllLocalData failed", t)
        }
    }

    @JvmStatic
    fun flush() {
        try {
            engine.flush()
        } catch (t: Throwable) {
            TrackingLog.e("flush failed", t)
        }
    }

    @JvmStatic
    fun setEnvironment(environment: DeploymentEnvironment?) {
        try {
            engine.setEnvironment(environment)
        } catch (t: Throwable) {
            TrackingLog.e("setEnvironment failed", t)
        }
    }

    @JvmStatic
    fun getEnvironment(): DeploymentEnvironment? = try {
        // On failure the caller gets null, the same value the nullable return type allows for "no
        // environment".
        engine.getEnvironment()
    } catch (t: Throwable) {
        null
    }

    @JvmStatic
    fun setAnalysisSpace(space: String?) {
        try {
            engine.setAnalysisSpace(space)
        } catch (t: Throwable) {
            TrackingLog.e("setAnalysisSpace failed", t)
        }
    }

    @JvmStatic
    fun getAnalysisSpace(): String? = try {
        // Like getEnvironment, a failure yields null.
        engine.getAnalysisSpace()
    } catch (t: Throwable) {
        null
    }

    /** 测试专用：待处理事件数，出错返回 -1。 */
    @JvmStatic
    fun debugPendingCountForTesting(): Int = try {
        // -1 can never be a real pending count, so tests can tell a failed query apart from an
        // empty queue.
        engine.debugPendingCountForTesting()
    } catch (t: Throwable) {
        -1
    }

    /** 测试专用：连续两次等待引擎空闲，均成功才返回 true。 */
    @JvmStatic
    @JvmOverloads
    fun awaitBridgeWork(timeoutMs: Long = 5_000L): Boolean = try {
        // Each wait receives the full timeoutMs rather than a share of it. The second wait runs
        // only if the first returned true, because && short-circuits; a false from either call, or
        // any Throwable, makes the result false.
        var ok = engine.awaitIdleForTesting(timeoutMs)
        ok = ok && engine.awaitIdleForTesting(timeoutMs)
        ok
    } catch (t: Throwable) {
        TrackingLog.e("awaitBridgeWork failed", t)
        false
    }

    @JvmStatic
    @JvmOverloads
    fun track(event: String, properties: Map<String, Any?>? = null) {
        try {
            engine.track(event, properties)
        } catch (t: Throwable) {
            TrackingLog.e("track failed", t)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun trackStandard(event: StandardTrackingEvent, properties: Map<String, Any?>? = null) {
        try {
            engine.trackStandard(event, properties)
        } catch (t: Throwable) {
            TrackingLog.e("trackStandard failed", t)
        }
    }

    /**
     * From Java, login(loginId) uses the default emitSignup = true, so only an explicit false
     * suppresses it.
     */
    @JvmStatic
    @JvmOverloads
    fun login(loginId: String, emitSignup: Boolean = true) {
        try {
            engine.login(loginId, emitSignup)
        } catch (t: Throwable) {
            TrackingLog.e("login failed", t)
        }
    }

    @JvmStatic
    fun logout() {
        try {
            engine.logout()
        } catch (t: Throwable) {
            TrackingLog.e("logout failed", t)
        }
    }

    /**
     * newDistinctId and originalId are forwarded unchanged and in this order; swapping them at a
     * call site is not detected here.
     */
    @JvmStatic
    @JvmOverloads
    fun trackSignup(
        newDistinctId: String,
        originalId: String,
        properties: Map<String, Any?>? = null,
    ) {
        try {
            engine.trackSignup(newDistinctId, originalId, properties)
        } catch (t: Throwable) {
            TrackingLog.e("trackSignup failed", t)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun bindIdentity(key: String, value: String, properties: Map<String, Any?>? = null) {
        try {
            engine.bindIdentity(key, value, properties)
        } catch (t: Throwable) {
            TrackingLog.e("bindIdentity failed", t)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun bindIdentities(identities: Map<String, String>, properties: Map<String, Any?>? = null) {
        try {
            engine.bindIdentities(identities, properties)
        } catch (t: Throwable) {
            TrackingLog.e("bindIdentities failed", t)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun unbindIdentity(key: String, value: String, properties: Map<String, Any?>? = null) {
        try {
            engine.unbindIdentity(key, value, properties)
        } catch (t: Throwable) {
            TrackingLog.e("unbindIdentity failed", t)
        }
    }

    @JvmStatic
    fun profileSet(properties: Map<String, Any?>) {
        try {
            engine.profileSet(properties)
        } catch (t: Throwable) {
            TrackingLog.e("profileSet failed", t)
        }
    }

    @JvmStatic
    fun profileSetOnce(properties: Map<String, Any?>) {
        try {
            engine.profileSetOnce(properties)
        } catch (t: Throwable) {
            TrackingLog.e("profileSetOnce failed", t)
        }
    }

    /**
     * Values are restricted to Number at compile time, so non-numeric increments cannot be written
     * from Kotlin.
     */
    @JvmStatic
    fun profileIncrement(properties: Map<String, Number>) {
        try {
            engine.profileIncrement(properties)
        } catch (t: Throwable) {
            TrackingLog.e("profileIncrement failed", t)
        }
    }

    /**
     * Each key maps to a list of strings to append; the list is passed by reference, not copied
     * here.
     */
    @JvmStatic
    fun profileAppend(properties: Map<String, List<String>>) {
        try {
            engine.profileAppend(properties)
        } catch (t: Throwable) {
            TrackingLog.e("profileAppend failed", t)
        }
    }

    @JvmStatic
    fun profileUnset(keys: List<String>) {
        try {
            engine.profileUnset(keys)
        } catch (t: Throwable) {
            TrackingLog.e("profileUnset failed", t)
        }
    }

    /**
     * Takes no arguments; which profile is deleted is decided inside the engine.
     */
    @JvmStatic
    fun profileDelete() {
        try {
            engine.profileDelete()
        } catch (t: Throwable) {
            TrackingLog.e("profileDelete failed", t)
        }
    }

    /**
     * itemType and itemId together name the item; properties is non-null here, unlike the event
     * methods.
     */
    @JvmStatic
    fun itemSet(itemType: String, itemId: String, properties: Map<String, Any?>) {
        try {
            engine.itemSet(itemType, itemId, properties)
        } catch (t: Throwable) {
            TrackingLog.e("itemSet failed", t)
        }
    }

    @JvmStatic
    fun itemDelete(itemType: String, itemId: String) {
        try {
            engine.itemDelete(itemType, itemId)
        } catch (t: Throwable) {
            TrackingLog.e("itemDelete failed", t)
        }
    }

    /**
     * Registered properties stay in engine state across calls until unregisterSuperProperty or
     * clearSuperProperties removes them.
     */
    @JvmStatic
    fun registerSuperProperties(properties: Map<String, Any?>) {
        try {
            engine.registerSuperProperties(properties)
        } catch (t: Throwable) {
            TrackingLog.e("registerSuperProperties failed", t)
        }
    }

    @JvmStatic
    fun unregisterSuperProperty(key: String) {
        try {
            engine.unregisterSuperProperty(key)
        } catch (t: Throwable) {
            TrackingLog.e("unregisterSuperProperty failed", t)
        }
    }

    @JvmStatic
    fun clearSuperProperties() {
        try {
            engine.clearSuperProperties()
        } catch (t: Throwable) {
            TrackingLog.e("clearSuperProperties failed", t)
        }
    }

    @JvmStatic
    fun getSuperProperties(): Map<String, Any?> = try {
        // A failure returns an empty map, indistinguishable from having no super properties
        // registered.
        engine.getSuperProperties()
    } catch (t: Throwable) {
        emptyMap()
    }

    @JvmStatic
    fun registerDynamicSuperProperties(provider: () -> Map<String, Any?>) {
        try {
            engine.registerDynamicSuperProperties(provider)
        } catch (t: Throwable) {
            TrackingLog.e("registerDynamicSuperProperties failed", t)
        }
    }

    @JvmStatic
    fun getDistinctId(): String = try {
        // A failure returns "" instead of throwing, so callers must not treat the result as always
        // being a valid id.
        engine.getDistinctId()
    } catch (t: Throwable) {
        ""
    }

    @JvmStatic
    fun getAnonymousId(): String = try {
        engine.getAnonymousId()
    } catch (t: Throwable) {
        ""
    }

    @JvmStatic
    fun getLoginId(): String? = try {
        // A null result covers both failure and whatever null the engine itself returns.
        engine.getLoginId()
    } catch (t: Throwable) {
        null
    }

    @JvmStatic
    fun getSessionId(): String? = try {
        // Same fallback as getLoginId: null on any Throwable.
        engine.getSessionId()
    } catch (t: Throwable) {
        null
    }

    @JvmStatic
    fun resetAnonymousId() {
        try {
            engine.resetAnonymousId()
        } catch (t: Throwable) {
            TrackingLog.e("resetAnonymousId failed", t)
        }
    }

    /** 动态调整自动采集类型。 */
    @JvmStatic
    fun setAutoTrackTypes(types: Set<AutoTrackType>) {
        try {
            // The set replaces whatever the engine holds; the facade does not merge it with
            // earlier types.
            engine.setAutoTrackTypes(types)
        } catch (t: Throwable) {
            TrackingLog.e("setAutoTrackTypes failed", t)
        }
    }

    @JvmStatic
    fun getAutoTrackTypes(): Set<AutoTrackType> = try {
        // An empty set on failure reads the same as "no auto-track types enabled".
        engine.getAutoTrackTypes()
    } catch (t: Throwable) {
        emptySet()
    }

    @JvmStatic
    fun ignoreAutoTrackPage(pageId: String) {
        try {
            // pageId is forwarded as given, with no trimming or empty check here.
            engine.ignoreAutoTrackPage(pageId)
        } catch (t: Throwable) {
            TrackingLog.e("ignoreAutoTrackPage failed", t)
        }
    }

    @JvmStatic
    fun ignoreAutoTrackPageClass(className: String) {
        try {
            // The class is identified only by its name string, so callers must pass the same form
            // the engine compares against.
            engine.ignoreAutoTrackPageClass(className)
        } catch (t: Throwable) {
            TrackingLog.e("ignoreAutoTrackPageClass failed", t)
        }
    }

    /**
     * 忽略指定 View 的自动采集。
     *
     * 以 [View] 实例身份（[System.identityHashCode]）标识该元素。
     */
    @JvmStatic
    fun ignoreAutoTrackElement(element: View) {
        try {
            // Only the integer identity hash is passed on, never the View reference, so the facade
            // keeps no reference to the View.
            engine.ignoreAutoTrackElementTag(System.identityHashCode(element))
        } catch (t: Throwable) {
            TrackingLog.e("ignoreAutoTrackElement failed", t)
        }
    }

    /**
     * 手动维护"当前页面"上下文。
     *
     * - [pageId] 非空；[pageName] / [properties] 可空。
     */
    @JvmStatic
    @JvmOverloads
    fun setCurrentPage(
        pageId: String,
        pageName: String? = null,
        properties: Map<String, Any?>? = null,
    ) {
        try {
            // Unlike trackPageView, this only hands the page context to the engine; pageName and
            // properties may be null.
            engine.setCurrentPage(pageId, pageName, properties)
        } catch (t: Throwable) {
            TrackingLog.e("setCurrentPage failed", t)
        }
    }

    /** 手动上报页面浏览事件。 */
    @JvmStatic
    @JvmOverloads
    fun trackPageView(
        pageId: String,
        pageName: String? = null,
        properties: Map<String, Any?>? = null,
    ) {
        try {
            // Forwards the same three arguments as setCurrentPage but goes to a different engine
            // method.
            engine.trackPageView(pageId, pageName, properties)
        } catch (t: Throwable) {
            TrackingLog.e("trackPageView failed", t)
        }
    }

    @JvmStatic
    fun setDiagnosticListener(listener: DiagnosticListener?) {
        try {
            // A null listener is forwarded as is; the facade does not check it.
            engine.setDiagnosticListener(listener)
        } catch (t: Throwable) {
            TrackingLog.e("setDiagnosticListener failed", t)
        }
    }

    /** 设置自动采集使用的生命周期宿主，可传 `null`。 */
    @JvmStatic
    fun setAutoTrackLifecycleHost(host: AutoTrackLifecycleHost?) {
        try {
            // Passing null is allowed and forwarded unchanged.
            engine.setAutoTrackLifecycleHost(host)
        } catch (t: Throwable) {
            TrackingLog.e("setAutoTrackLifecycleHost failed", t)
        }
    }

    /** 测试专用。 */
    internal fun engine(): TrackingEngine = engine

    /** 本类日志标签。 */
    private const val LOG_TAG = "AbilityTracking"
}
