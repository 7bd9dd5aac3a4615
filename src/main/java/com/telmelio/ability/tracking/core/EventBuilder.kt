/*
 * Turns one tracking call into a finished event JSON object, or into null when it is rejected.
 * build layers preset, dynamic super, static super and call-site properties, and lets
 * EventValidator strip bad entries. It then writes identity fields from IdentityStore, entity
 * fields, attributes and an sdk_context block. The whole object is checked by EventValidator and
 * by its UTF-8 size. Every rejection is reported through the diagnostic callback, tagged with the
 * event's id, instead of being thrown.
 */
package com.telmelio.ability.tracking.core

import com.telmelio.ability.tracking.diagnostic.DiagnosticCode
import com.telmelio.ability.tracking.diagnostic.DiagnosticEvent
import com.telmelio.ability.tracking.identity.IdentityStore
import com.telmelio.ability.tracking.identity.SessionManager
import com.telmelio.ability.tracking.property.PresetPropertyProvider
import com.telmelio.ability.tracking.property.SuperPropertyStore
import com.telmelio.ability.tracking.protocol.TrackingEventType
import com.telmelio.ability.tracking.protocol.TrackingLibMethod
import com.telmelio.ability.tracking.util.ByteLength
import com.telmelio.ability.tracking.util.JsonUtil
import com.telmelio.ability.tracking.util.UuidV7

import org.json.JSONObject

/** 填充事件字段，生成字段结构事件 JSON，执行端侧校验和大小检查。 */
class EventBuilder(
    private val uuid: UuidV7,
    private val identity: IdentityStore,
    private val session: SessionManager,
    private val superProps: SuperPropertyStore,
    private val presets: PresetPropertyProvider,
    private val libVersion: String,
    private val libDetail: String?,
    private val diagnostic: (DiagnosticEvent) -> Unit,
    private val environment: () -> String? = { null },
    private val analysisSpace: () -> String? = { null },
    private val now: () -> Long = { System.currentTimeMillis() },
) {
    // Returns null when validation or the size limit rejects the event, otherwise a BuiltEvent
    // whose id and time match the values written into the JSON; timeMs lets the caller set the
    // event time, else the injected clock is read.
    fun build(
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
        // The id is created before any check so that every diagnostic raised during this build,
        // including those for rejected properties, carries the same eventId.
        val eventId = uuid.nextV7()
        val ts = timeMs ?: now()
        // Item set and delete are grouped with the profile operations here, so none of these
        // events receives preset or super properties, only call-site ones.
        val isProfile = type == TrackingEventType.PROFILE_SET ||
            type == TrackingEventType.PROFILE_SET_ONCE ||
            type == TrackingEventType.PROFILE_INCREMENT ||
            type == TrackingEventType.PROFILE_APPEND ||
            type == TrackingEventType.PROFILE_UNSET ||
            type == TrackingEventType.PROFILE_DELETE ||
            type == TrackingEventType.ITEM_SET ||
            type == TrackingEventType.ITEM_DELETE

        // 合并：SDK 预置 < 动态公共 < 静态公共 < callsite。Profile 与 Item 操作跳过预置/公共。
        val merged = linkedMapOf<String, Any>()
        if (!isProfile) {
            // Preset properties are taken with the current session id at build time, so they
            // reflect the session active when the event is built.
            merged.putAll(presets.snapshot(session.sessionId))
            // If the dynamic provider fails, its values are dropped for this event only and a
            // diagnostic is sent, while static super and call-site properties still apply.
            val (dyn, dynErr) = superProps.invokeDynamic()
            if (dynErr != null) {
                diagnostic(
                    DiagnosticEvent(
                        code = DiagnosticCode.DYNAMIC_PROPERTY_FAILED,
                        message = "dynamic super properties provider failed",
                        eventId = eventId,
                    ),
                )
            } else {
                merged.putAll(dyn)
            }
            // Later putAll calls overwrite earlier keys: a key set both as a dynamic and a static
            // super property keeps the static value, and call-site properties override everything.
            merged.putAll(superProps.snapshot())
        }
        properties?.let { merged.putAll(it) }

        // 逐属性校验，丢弃非法字段，批量诊断
        val (validProps, rejected) = EventValidator.sanitizeProperties(merged)
        // Each rejected key gets its own diagnostic, and the event is still built from the
        // properties that remain.
        for ((rejKey, rejCode) in rejected) {
            diagnostic(
                DiagnosticEvent(
                    code = DiagnosticCode.PROPERTY_REJECTED,
                    message = "property rejected: $rejKey (${rejCode.wireValue})",
                    eventId = eventId,
                    context = mapOf("key" to rejKey, "error" to rejCode.wireValue),
                ),
            )
        }

        val obj = JSONObject().apply {
            put("event_kind", type.wireValue)
            put("event_time_ms", ts)
            eventName?.let { put("event_name", it) }
            // observed_user_key is the login id when one exists, else the anonymous id;
            // anonymous_user_key is written in both cases.
            put("observed_user_key", identity.distinctId)
            put("anonymous_user_key", identity.anonymousId)
            val loginId = identity.loginId
            if (loginId != null) {
                put("account_user_key", loginId)
                if (put("observed_user_kind", "account") == null) put("observed_user_kind", "anonymous")
            } else {
                put("observed_user_kind", "anonymous")
            }
            if (originalId != null) put("previous_user_key", originalId)
            // TrackSignup events carry no identity_claims; other events use identitiesOverride
            // when given, else the store's anonymous id plus the account id when logged in.
            if (type != TrackingEventType.TRACK_SIGNUP) {
                val idsForEvent = identitiesOverride ?: identity.identitiesMap()
                put("identity_claims", JsonUtil.mapToJson(idsForEvent))
            }

            // ItemSet / ItemDelete 字段
            if (itemType != null) put("entity_type", itemType)
            if (itemId != null) put("entity_key", itemId)

            // Attributes hold only the properties that passed sanitizeProperties, in merge order.
            put("attributes", JsonUtil.mapToJson(validProps))

            val sdkCtx = JSONObject().apply {
                put("platform", "android")
                put("sdk_name", "ability-android")
                put("sdk_version", libVersion)
                put("collection_mode", libMethod.wireValue)
                // The detail field is left out when libDetail is null or empty.
                if (!libDetail.isNullOrEmpty()) put("detail", libDetail)
            }
            put("sdk_context", sdkCtx)

            // A null or blank environment or analysis space leaves that field out entirely rather
            // than writing an empty value.
            environment()?.takeIf { it.isNotBlank() }?.let { put("environment", it) }
            analysisSpace()?.takeIf { it.isNotBlank() }?.let { put("analysis_space", it) }
        }

        // Validation gets its own fresh clock reading, separate from ts; a failed check drops the
        // whole event and reports all error codes together in one diagnostic.
        val validation = EventValidator.validate(obj, now())
        if (!validation.isValid) {
            val codes = validation.errorCodes.map { it.wireValue }
            diagnostic(
                DiagnosticEvent(
                    code = DiagnosticCode.EVENT_VALIDATION_FAILED,
                    message = "event validation failed: ${codes.joinToString(",")}",
                    eventId = eventId,
                    context = mapOf("errorCodes" to codes),
                ),
            )
            return null
        }

        // 64KiB 大小校验
        val serialized = obj.toString()
        // Size is counted in UTF-8 bytes of the serialized string, so multi-byte characters count
        // more than once; a payload of 65,537 bytes is dropped, while exactly 65,536 passes.
        if (ByteLength.utf8Bytes(serialized) > 65536) {
            diagnostic(
                DiagnosticEvent(
                    code = DiagnosticCode.EVENT_VALIDATION_FAILED,
                    message = "event data exceeds 64KiB",
                    eventId = eventId,
                ),
            )
            return null
        }

        return BuiltEvent(eventId = eventId, eventTimeMs = ts, json = obj)
    }
}
