package com.telmelio.ability.tracking.protocol

/** 发送模式。 */
enum class TrackingSendMode {
    /** 按间隔或攒够 flushBatchSize 条时发送。 */
    AUTO_BATCH,
    /** 每次入队后立即尝试发送。 */
    IMMEDIATE,
    /** 只在调用 flush 时发送。 */
    MANUAL_FLUSH,
}
