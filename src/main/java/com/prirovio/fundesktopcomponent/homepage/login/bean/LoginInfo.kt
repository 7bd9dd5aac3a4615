package com.prirovio.fundesktopcomponent.homepage.login.bean

/** What every login route answers: the user's id and the token later requests carry. */
data class LoginInfo(
    val userId: String = "",
    val accessToken: String = ""
)
