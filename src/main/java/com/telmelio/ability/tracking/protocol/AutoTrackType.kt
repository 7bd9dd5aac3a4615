/*
 * Lists the four kinds of automatically collected events.
 */
package com.telmelio.ability.tracking.protocol

/** 自动采集类型。 */
enum class AutoTrackType {
    APP_START,
    APP_END,
    PAGE_VIEW,
    ELEMENT_CLICK,
}
