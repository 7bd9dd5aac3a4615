package com.prirovio.fundesktopcomponent.homepage.login

/** A refused login: the server's code and message (or -1 and the exception's message). */
data class LoginFailure(val errorCode: Int, val errorMessage: String)
