/*
 * The one Retrofit client of the app. Where it points: the server's base URL is a setting, never a
 * fixed host in code. By default it is the string resource `api_base_url` (res/values/api.xml,
 * this machine). Tests and the start command point it at the stand-in server with
 *
 *     RetrofitClient.baseUrl = server.baseUrl      // StandInServer().start().baseUrl
 *
 * before the first call; setting it again drops the clients built for the old address.
 */
package com.prirovio.fundesktopcomponent.api

import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.util.GsonUtil
import com.prirovio.fundesktopcomponent.util.currentApplication
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitClient private constructor(baseUrl: String) {

    val apiService: ApiService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(
            OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(TokenInterceptor())
                .build()
        )
        .addConverterFactory(GsonConverterFactory.create(GsonUtil.gson))
        .build()
        .create(ApiService::class.java)

    companion object {
        @Volatile
        private var instance: RetrofitClient? = null

        @Volatile
        private var codeInstance: RetrofitClient? = null

        /** The server's base URL, ending in '/'. Null means the `api_base_url` resource. */
        @Volatile
        var baseUrl: String? = null
            set(value) {
                synchronized(this) {
                    field = value
                    instance = null
                    codeInstance = null
                }
            }

        private fun resolvedBaseUrl(): String =
            baseUrl ?: currentApplication()?.getString(R.string.api_base_url)
            ?: error("no base URL: set RetrofitClient.baseUrl")

        @JvmStatic
        fun getInstance(): RetrofitClient =
            instance ?: synchronized(this) {
                instance ?: RetrofitClient(resolvedBaseUrl()).also { instance = it }
            }

        /** The client the insert-code (event code) reports go through; same server, own connection pool. */
        @JvmStatic
        fun getCodeInstance(): RetrofitClient =
            codeInstance ?: synchronized(this) {
                codeInstance ?: RetrofitClient(resolvedBaseUrl()).also { codeInstance = it }
            }
    }
}
