/*
 * Each call first reads the in-memory cache; otherwise it fetches over its own OkHttp client on
 * the IO dispatcher. It then parses the BaseResult envelope with Gson and caches a non-null result
 * with its fetch time.
 */
package com.prirovio.fundesktopcomponent.util

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.api.BaseResult
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.deskComponent.bean.WeatherInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 按城市编码查天气（服务端 weather 接口，地址同 [RetrofitClient] 的服务器设置）。
 * 同一城市的结果缓存 30 分钟；forceRefresh 为 true 时跳过缓存。查不到或网络失败返回 null。
 */
object WeatherUtils {

    private const val PATH = "matrix/app/weather/v1/query"
    private val CACHE_MILLIS = TimeUnit.MINUTES.toMillis(30)

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    /**
     * Maps cityCode to (fetch time in ms, info); entries are never removed, only judged stale when
     * read.
     */
    private val cache = ConcurrentHashMap<String, Pair<Long, WeatherInfo>>()

    suspend fun getWeatherInfoByCity(context: Context, cityCode: String, forceRefresh: Boolean): WeatherInfo? =
        withContext(Dispatchers.IO) {
            val cached = cache[cityCode]
            // For example, an entry cached 20 min ago is served, while one cached 31 min ago is
            // refetched; forceRefresh skips this read but still stores the new result.
            if (!forceRefresh && cached != null && System.currentTimeMillis() - cached.first < CACHE_MILLIS) {
                return@withContext cached.second
            }
            try {
                // PATH has no leading slash, so the base URL must end with "/".
                val baseUrl = RetrofitClient.baseUrl ?: context.getString(R.string.api_base_url)
                val url = (baseUrl + PATH).toHttpUrl().newBuilder()
                    .addQueryParameter("cityCode", cityCode)
                    .build()
                // execute blocks, which is why the call runs on the IO dispatcher; use closes the
                // response body.
                client.newCall(Request.Builder().url(url).get().build()).execute().use { response ->
                    if (!response.isSuccessful) return@withContext null
                    val type = object : TypeToken<BaseResult<WeatherInfo?>>() {}.type
                    val result: BaseResult<WeatherInfo?> = GsonUtil.gson.fromJson(response.body?.string(), type)
                    // A result with success false is treated as missing, even if it carries data.
                    val info = result.result?.takeIf { result.success }
                    if (info != null) cache[cityCode] = System.currentTimeMillis() to info
                    info
                }
            } catch (e: Exception) {
                // A malformed URL, a network error or unreadable JSON all end here as null.
                L.e("WeatherUtils", "getWeatherInfoByCity $cityCode: $e")
                null
            }
        }
}
