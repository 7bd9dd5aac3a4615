package com.prirovio.fundesktopcomponent.homepage.login.bean

/**
 * The user as getUserInfo answers. memberStatus: 1 not a member, 2 member, 3 expired.
 * avatar is whatever the server sends (usually a URL string).
 */
data class UserInfo(
    val id: String = "",
    val nickName: String = "",
    val avatar: Any? = null,
    val mobile: String? = null,
    val memberStatus: Int = 1,
    val memberExpireTime: String? = null,
    val memberType: Int = 0,
    val currentMemberType: String = "",
    val contractSigned: Int = 0
)
