/*
 * Event kinds with their event_kind strings; fromWire maps a received string back to its constant.
 */
package com.telmelio.ability.tracking.protocol

/** 事件类型，[wireValue] 写入 event_kind。 */
enum class TrackingEventType(val wireValue: String) {
    TRACK("track"),
    TRACK_SIGNUP("track_signup"),
    TRACK_ID_BIND("identity_bind"),
    TRACK_ID_UNBIND("identity_unbind"),
    PROFILE_SET("profile_set"),
    PROFILE_SET_ONCE("profile_set_once"),
    PROFILE_INCREMENT("profile_increment"),
    PROFILE_APPEND("profile_append"),
    PROFILE_UNSET("profile_unset"),
    PROFILE_DELETE("profile_delete"),
    ITEM_SET("item_set"),
    ITEM_DELETE("item_delete");

    companion object {
        /**
         * Scans every constant in turn; a null or unknown string returns null rather than
         * throwing.
         */
        fun fromWire(value: String?): TrackingEventType? = values().firstOrNull { it.wireValue == value }
    }
}
