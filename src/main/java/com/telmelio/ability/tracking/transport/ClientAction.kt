package com.telmelio.ability.tracking.transport

/** 一批请求结束后客户端对该批次的处理。 */
enum class ClientAction {
    /** 服务端已处理（逐条接收或拒绝），从队列删除。 */
    DELETE_BATCH,
    /** 请求体过大，拆半重发。 */
    SPLIT_BATCH,
    /** 暂时失败，退避后以同一 request_id 重发。 */
    RETRY_BACKOFF,
    /** 永久失败，整批进死信。 */
    DEAD_LETTER,
}
