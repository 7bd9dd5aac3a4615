/*
 * Checks tracking data on the device in two ways. sanitizeProperties filters a property map entry
 * by entry, keeping valid pairs in input order and returning each rejected key with its reason.
 * validate inspects a built event JSON and collects every structural error instead of stopping at
 * the first. Both use the shared name and identity rules exposed as isValidName and
 * isValidIdentity, and the error codes carry wire strings for diagnostics.
 */
package com.telmelio.ability.tracking.core

import com.telmelio.ability.tracking.protocol.TrackingEventType
import com.telmelio.ability.tracking.protocol.TrackingProtocol
import org.json.JSONObject

/** 端侧校验错误码，[wireValue] 用于诊断信息。 */
enum class ValidationErrorCode(val wireValue: String) {
    INVALID_PROPERTY_KEY("invalid_property_key"),
    RESERVED_PROPERTY_KEY("reserved_property_key"),
    UNSUPPORTED_VALUE_TYPE("unsupported_value_type"),
    VALUE_TOO_LONG("value_too_long"),
    LIST_TOO_LONG("list_too_long"),
    NON_FINITE_NUMBER("non_finite_number"),
    UNKNOWN_EVENT_KIND("unknown_event_kind"),
    INVALID_EVENT_NAME("invalid_event_name"),
    INVALID_EVENT_TIME("invalid_event_time"),
    MISSING_USER_KEY("missing_user_key"),
    MISSING_PREVIOUS_USER_KEY("missing_previous_user_key"),
    INVALID_IDENTITY_CLAIM("invalid_identity_claim"),
    INVALID_ENTITY("invalid_entity"),
}

class ValidationResult(val errorCodes: List<ValidationErrorCode>) {
    val isValid: Boolean get() = errorCodes.isEmpty()
}

/**
 * 端侧校验：属性逐个清洗（非法的丢弃并返回原因），整条事件做结构校验。
 * 服务端另有校验（如枚举型属性的取值），端侧不重复。
 */
object EventValidator {
    const val MAX_NAME_LENGTH = 100
    const val MAX_STRING_LENGTH = 8192
    const val MAX_LIST_SIZE = 500
    const val MAX_ID_LENGTH = 255
    /** 允许的客户端时钟超前量。 */
    const val MAX_FUTURE_SKEW_MS = 10 * 60 * 1000L

    private val namePattern = Regex(TrackingProtocol.CUSTOM_NAME_PATTERN)
    private val identityKeyPattern = Regex(TrackingProtocol.IDENTITY_CUSTOM_KEY_PATTERN)

    fun isValidName(name: String?): Boolean =
        name != null && name.length <= MAX_NAME_LENGTH && namePattern.matches(name)

    fun isValidIdentity(key: String, value: String): Boolean =
        identityKeyPattern.matches(key) && value.isNotBlank() && value.length <= MAX_ID_LENGTH

    fun sanitizeProperties(
        properties: Map<String, Any>,
    ): Pair<Map<String, Any>, List<Pair<String, ValidationErrorCode>>> {
        val valid = LinkedHashMap<String, Any>()
        val rejected = ArrayList<Pair<String, ValidationErrorCode>>()
        for ((key, value) in properties) {
            // The key is checked first. A bad key reports only its key error even when the value
            // is also bad, so each rejected key gets exactly one reason.
            val error = keyError(key) ?: valueError(value)
            if (error == null) valid[key] = value else rejected.add(key to error)
        }
        return valid to rejected
    }

    private fun keyError(key: String): ValidationErrorCode? = when {
        !isValidName(key) -> ValidationErrorCode.INVALID_PROPERTY_KEY
        key in TrackingProtocol.RESERVED_NAMES -> ValidationErrorCode.RESERVED_PROPERTY_KEY
        else -> null
    }

    /**
     * Double and Float are matched before the general Number case so that NaN and infinities are
     * caught; other numbers such as Int or Long pass. A collection must be a list of strings,
     * checked for size first, then element type, then element length.
     */
    private fun valueError(value: Any): ValidationErrorCode? = when (value) {
        is String -> if (value.length > MAX_STRING_LENGTH) ValidationErrorCode.VALUE_TOO_LONG else null
        is Boolean -> null
        is Double -> if (value.isFinite()) null else ValidationErrorCode.NON_FINITE_NUMBER
        is Float -> if (value.isFinite()) null else ValidationErrorCode.NON_FINITE_NUMBER
        is Number -> null
        is Collection<*> -> when {
            value.size > MAX_LIST_SIZE -> ValidationErrorCode.LIST_TOO_LONG
            value.any { it !is String } -> ValidationErrorCode.UNSUPPORTED_VALUE_TYPE
            // This cast cannot fail, because the previous branch already returned for any
            // non-String element.
            value.any { (it as String).length > MAX_STRING_LENGTH } -> ValidationErrorCode.VALUE_TOO_LONG
            else -> null
        }
        else -> ValidationErrorCode.UNSUPPORTED_VALUE_TYPE
    }

    fun validate(event: JSONObject, now: Long): ValidationResult {
        val errors = ArrayList<ValidationErrorCode>()
        val type = TrackingEventType.fromWire(event.optString("event_kind"))
        if (type == null) errors.add(ValidationErrorCode.UNKNOWN_EVENT_KIND)

        val time = event.optLong("event_time_ms", 0L)
        // The time must be positive and at most ten minutes ahead of now. For now = 1,000,000 the
        // limit is 1,600,000: a time of 1,600,000 passes and 1,600,001 is rejected.
        if (time <= 0L || time > now + MAX_FUTURE_SKEW_MS) errors.add(ValidationErrorCode.INVALID_EVENT_TIME)

        // A missing event_name is kept distinct from an empty one. TRACK requires a valid name,
        // signup and ID bind/unbind accept either no name or a valid one, and every other kind
        // must carry no name at all.
        val name = if (event.has("event_name")) event.optString("event_name") else null
        when (type) {
            TrackingEventType.TRACK -> if (!isValidName(name)) errors.add(ValidationErrorCode.INVALID_EVENT_NAME)
            TrackingEventType.TRACK_SIGNUP, TrackingEventType.TRACK_ID_BIND, TrackingEventType.TRACK_ID_UNBIND ->
                if (name != null && !isValidName(name)) errors.add(ValidationErrorCode.INVALID_EVENT_NAME)
            else -> if (name != null) errors.add(ValidationErrorCode.INVALID_EVENT_NAME)
        }

        if (event.optString("observed_user_key").isEmpty()) errors.add(ValidationErrorCode.MISSING_USER_KEY)
        if (type == TrackingEventType.TRACK_SIGNUP && event.optString("previous_user_key").isEmpty()) {
            errors.add(ValidationErrorCode.MISSING_PREVIOUS_USER_KEY)
        }

        // identity_claims is optional, but when present it must be non-empty and every key/value
        // pair must pass isValidIdentity.
        event.optJSONObject("identity_claims")?.let { claims ->
            val bad = claims.keys().asSequence().any { k -> !isValidIdentity(k, claims.optString(k)) }
            if (bad || claims.length() == 0) errors.add(ValidationErrorCode.INVALID_IDENTITY_CLAIM)
        }

        // Only item events need an entity. entity_type follows the name rule, and entity_key must
        // be 1 to 255 characters long.
        if (type == TrackingEventType.ITEM_SET || type == TrackingEventType.ITEM_DELETE) {
            val entityKey = event.optString("entity_key")
            if (!isValidName(event.optString("entity_type")) || entityKey.isEmpty() || entityKey.length > MAX_ID_LENGTH) {
                errors.add(ValidationErrorCode.INVALID_ENTITY)
            }
        }
        return ValidationResult(errors)
    }
}
