/*
 * Holds the protocol-wide constants the tracking SDK shares: the schema version written into
 * request bodies, per-platform library identifiers, reserved identity kinds, system event names,
 * reserved and preset field names, the map from enum-typed property keys to enum group names, and
 * the regex rules for custom names.
 */
package com.telmelio.ability.tracking.protocol

/** 协议级常量（版本号、保留字段清单、命名约束等）。 */
object TrackingProtocol {

    /**
     * Written as schema_version into batch bodies, including the bodies BatchScheduler rebuilds
     * for retries.
     */
    const val SCHEMA_VERSION: Int = 2
    const val PRESET_PREFIX: String = ""

    // ===== 库标识 =====
    const val LIB_ANDROID = "ability-android"
    const val LIB_IOS = "ability-ios"
    const val LIB_WEB = "ability-web"
    const val LIB_SERVER = "ability-server"

    // ===== 预留身份类型 =====
    const val IDENTITY_KEY_ANONYMOUS_ID = "anonymous"
    const val IDENTITY_KEY_LOGIN_ID = "account"

    // ===== 系统事件名 =====
    const val EVENT_TRACK_ID_BIND = "identity_bound"
    const val EVENT_TRACK_ID_UNBIND = "identity_unbound"
    const val EVENT_TRACK_SIGNUP = "identity_registered"

    // ===== 保留字段清单 =====
    val RESERVED_NAMES: Set<String> = setOf(
        "event_kind", "event_time_ms", "event_name", "attributes",
        "analysis_space", "environment", "entity_type", "entity_key",
        "observed_user_key", "previous_user_key", "anonymous_user_key",
        "account_user_key", "observed_user_kind",
        "identity_claims", "sdk_context", "historical_import",
        "client_flush_at_ms", "client_trace_number",
    )

    // ===== 预设属性 property_key 清单 =====
    val PRESET_PROPERTIES: Set<String> = setOf(
        "platform", "os", "os_version", "app_version", "app_build",
        "manufacturer", "model", "network_type", "device_type", "carrier",
        "screen_width", "screen_height",
        "browser", "browser_version", "client_session_key",
        "page_id", "page_name", "page_url", "page_path", "referrer",
        "language", "timezone_offset",
        "element_id", "element_name",
        "campaign", "country", "province", "city",
    )

    // ===== 枚举型 property_key -> 枚举组名 映射 =====
    val ENUM_PROPERTY_BINDINGS: Map<String, String> = mapOf(
        "platform" to "ClientPlatform",
        "network_type" to "NetworkType",
        "device_type" to "DeviceType",
        "feature_name" to "FeatureName",
        "action" to "TrackingAction",
        "auth_method" to "AuthMethod",
        "auth_action" to "AuthAction",
        "service_region" to "ServiceRegion",
        "interaction_action" to "InteractionAction",
        "status" to "MonitorStatus",
    )

    /**
     * A name must start with an ASCII letter and may then contain only letters, digits and
     * underscores, so "order_paid" matches while "1order" and "order-paid" do not.
     */
    const val CUSTOM_NAME_PATTERN: String = "^[A-Za-z][A-Za-z0-9_]*$"
    /**
     * Lowercase only and 1 to 64 characters in total (one leading letter plus up to 63 more), so
     * "vip_id" matches while "VipId" or a 65-character key does not.
     */
    const val IDENTITY_CUSTOM_KEY_PATTERN: String = "^[a-z][a-z0-9_]{0,63}$"
}
