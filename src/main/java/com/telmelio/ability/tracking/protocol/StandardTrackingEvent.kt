/*
 * Standard events; each eventName is the constant's name in lowercase.
 */
package com.telmelio.ability.tracking.protocol

/** 标准事件，[eventName] 作为 event_name 上报。 */
enum class StandardTrackingEvent(val eventName: String) {
    APP_START("app_start"),
    APP_END("app_end"),
    PAGE_VIEW("page_view"),
    ELEMENT_CLICK("element_click"),
}
