package com.prirovio.fundesktopcomponent.api

import com.prirovio.fundesktopcomponent.homepage.login.bean.LoginInfoCache
import com.prirovio.fundesktopcomponent.util.Constant
import com.prirovio.fundesktopcomponent.util.currentApplication
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Puts the login token on every request as `Authorization: Bearer <token>`. The token is
 * Constant.token; after a process restart it is restored from LoginInfoCache. Without a token the
 * request goes out bare and the server decides.
 */
class TokenInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = currentToken()
        val request = if (token.isBlank()) chain.request()
        else chain.request().newBuilder().header(HEADER, "Bearer $token").build()
        return chain.proceed(request)
    }

    private fun currentToken(): String {
        val token: String? = Constant.token
        if (!token.isNullOrBlank()) return token
        val cache = currentApplication()?.let { LoginInfoCache.getCache(it) } ?: return ""
        if (cache.accessToken.isBlank()) return ""
        Constant.token = cache.accessToken
        if (Constant.uid.isNullOrBlank()) Constant.uid = cache.userId
        return cache.accessToken
    }

    companion object {
        const val HEADER = "Authorization"
    }
}
