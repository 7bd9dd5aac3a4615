package com.telmelio.ability.tracking.protocol

/** 事件采集方式，写入 sdk_context.collection_mode。 */
enum class TrackingLibMethod(val wireValue: String) {
    /** 代码埋点。 */
    CODE("code"),
    /** 自动采集。 */
    AUTO_TRACK("auto_track"),
}
