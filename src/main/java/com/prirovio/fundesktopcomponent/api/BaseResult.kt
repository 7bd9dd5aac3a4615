package com.prirovio.fundesktopcomponent.api

/**
 * The server's envelope around every answer: success flag, code (200 on success), message and the
 * payload. `out T`, so a BaseResult<UserInfo> serves a caller that reads BaseResult<UserInfo?>.
 */
data class BaseResult<out T>(
    val success: Boolean = false,
    val code: Int = 0,
    val message: String = "",
    val result: T
)
