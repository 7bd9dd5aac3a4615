/*
 * Stand-in for the app's server: one small HTTP server on 127.0.0.1 (a free port), run in-process by the
 * tests and the start command. It serves the ApiService routes that the jobs call, keeps its state in memory
 * and answers in the server's envelope {success, code, message, result}. Each area adds its routes in a file
 * of its own beside this one (an extension function that calls route()).
 */
package standin.server

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.zip.GZIPInputStream

class StandInServer {

    /** One request as a route sees it. */
    class Call(val exchange: HttpExchange, val server: StandInServer, val bodyBytes: ByteArray) {
        val path: String get() = exchange.requestURI.path
        val query: Map<String, String> = parseQuery(exchange.requestURI.rawQuery)
        fun header(name: String): String? = exchange.requestHeaders.getFirst(name)
        val bodyText: String get() = String(bodyBytes, Charsets.UTF_8)
        fun json(): JsonElement = JsonParser.parseString(bodyText.ifBlank { "{}" })
        fun <T> body(type: Class<T>): T = server.gson.fromJson(bodyText.ifBlank { "{}" }, type)
    }

    /** What a route answers: a status and a body already encoded. */
    class Reply(val status: Int, val body: ByteArray, val contentType: String = "application/json; charset=utf-8")

    val gson = Gson()
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val routes = LinkedHashMap<String, (Call) -> Reply>()

    /** Base URL the app is pointed at, ending in '/'. */
    val baseUrl: String get() = "http://127.0.0.1:${http.address.port}/"

    init {
        http.createContext("/") { exchange -> handle(exchange) }
    }

    /**
     * Registers [handler] for a route. Several areas may serve one route (e.g. the catalog lists, each for its
     * own style codes): the handler registered last is asked first, and one that answers [pass] hands the
     * call on to the one registered before it.
     */
    fun route(method: String, path: String, handler: (Call) -> Reply) {
        val key = "$method /${path.trimStart('/')}"
        val previous = routes[key]
        routes[key] = if (previous == null) handler else { call ->
            handler(call).takeIf { it !== PASS } ?: previous(call)
        }
    }

    /** A route's answer for a call that another area's handler of the same route serves. */
    fun pass(): Reply = PASS

    /** Starts serving; returns this server. */
    fun start(): StandInServer = apply { http.start() }

    fun stop() = http.stop(0)

    /** The envelope the app's BaseResult reads. */
    fun ok(result: Any?): Reply = envelope(true, 200, "success", result)

    fun fail(code: Int, message: String): Reply = envelope(false, code, message, null)

    fun envelope(success: Boolean, code: Int, message: String, result: Any?): Reply =
        Reply(200, gson.toJson(mapOf("success" to success, "code" to code, "message" to message, "result" to result))
            .toByteArray())

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            var bytes = exchange.requestBody.readBytes()
            if (exchange.requestHeaders.getFirst("Content-Encoding") == "gzip") {
                bytes = GZIPInputStream(bytes.inputStream()).readBytes()
            }
            val handler = routes["${exchange.requestMethod} ${exchange.requestURI.path}"]
            val reply = handler?.invoke(Call(exchange, this, bytes))
            // A route whose handlers all pass answers the envelope's "not found"; an unknown route, a bare 404.
            if (reply === PASS) fail(404, "not found") else reply ?: Reply(404, "{}".toByteArray())
        } catch (e: Exception) {
            Reply(500, gson.toJson(mapOf("error" to e.toString())).toByteArray())
        }
        exchange.responseHeaders.add("Content-Type", reply.contentType)
        exchange.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        exchange.responseBody.use { it.write(reply.body) }
    }

    companion object {
        private val PASS = Reply(404, ByteArray(0))

        fun parseQuery(raw: String?): Map<String, String> =
            raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                val i = it.indexOf('=')
                if (i < 0) URLDecoder.decode(it, "UTF-8") to ""
                else URLDecoder.decode(it.substring(0, i), "UTF-8") to URLDecoder.decode(it.substring(i + 1), "UTF-8")
            }
    }
}
