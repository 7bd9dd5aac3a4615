/*
 * Sends a body as one POST with a bearer token and optional gzip. The reply becomes an
 * HttpResponse holding the status, the body from the error or normal stream, and a numeric
 * Retry-After.
 */
package com.telmelio.ability.tracking.transport

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.GZIPOutputStream

/** 基于 HttpURLConnection 的上报；阻塞调用，在网络线程执行。IO 异常转为 networkError。 */
class HttpTransport(
    private val connectTimeoutMs: Int = 10_000,
    private val readTimeoutMs: Int = 15_000,
) {
    fun post(url: String, token: String, body: ByteArray, gzip: Boolean): HttpResponse {
        var conn: HttpURLConnection? = null
        return try {
            // The body is compressed before connecting, so the fixed streaming length below is the
            // gzip size, not the raw size.
            val payload = if (gzip) gzip(body) else body
            conn = (URL(url).openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                connectTimeout = connectTimeoutMs
                readTimeout = readTimeoutMs
                doOutput = true
                useCaches = false
                setRequestProperty("Content-Type", "application/json; charset=utf-8")
                setRequestProperty("Authorization", "Bearer $token")
                if (gzip) setRequestProperty("Content-Encoding", "gzip")
                setFixedLengthStreamingMode(payload.size)
            }
            conn.outputStream.use { it.write(payload) }
            val code = conn.responseCode
            // Codes of 400 and above are read from errorStream, which can be null; the body is
            // then null.
            val stream = if (code >= 400) conn.errorStream else conn.inputStream
            val text = stream?.use { String(it.readBytes(), Charsets.UTF_8) }
            HttpResponse(code, text, parseRetryAfter(conn.getHeaderField("Retry-After")))
        } catch (e: IOException) {
            HttpResponse(-1, null, null, networkError = true)
        } finally {
            conn?.disconnect()
        }
    }

    /**
     * The initial buffer size is only a hint; the stream grows as needed.
     */
    private fun gzip(bytes: ByteArray): ByteArray {
        val out = ByteArrayOutputStream(bytes.size / 2 + 64)
        GZIPOutputStream(out).use { it.write(bytes) }
        return out.toByteArray()
    }

    /** 只支持秒数形式的 Retry-After。 */
    private fun parseRetryAfter(value: String?): Long? = value?.trim()?.toLongOrNull()?.takeIf { it >= 0 }
}
