/*
 * Stand-in for the app server's start and home routes: the switch list the splash reads
 * (switch/v1/config/list), the catalogs the home tabs show (catalog/v1/list by style code,
 * catalog/v1/resourceList by catalog id or style code, paged), a resource's detail
 * (component/v1/detail) with its cover picture served back, and the ad routes, which answer that
 * no provider fills the scene. The version route is MineRoutes'. State lives in memory per server;
 * the content is seeded from home_content.json beside this file. A catalog, list or detail this file
 * does not hold is passed on to the handler another area registered for the same route.
 */
package standin.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.WeakHashMap
import javax.imageio.ImageIO

/** The switches, catalogs and resources of one stand-in server. */
class HomeState {

    class Resource(
        val id: String,
        val name: String,
        val resType: Int,
        val userRange: Int,
        val colour: String,
        val widgetType: String? = null,
        val componentStyleCode: String? = null
    )

    class Catalog(val id: String, val name: String, val styleCode: String, val children: MutableList<Catalog> = ArrayList())

    /** Switches by key, handed out as the config list; tests may change them before the app starts. */
    val switches = LinkedHashMap<String, String>()
    /** Top categories by style code. */
    val categories = LinkedHashMap<String, Catalog>()
    /** Resources of a catalog (by catalog id) or of a style code. */
    val resources = LinkedHashMap<String, MutableList<Resource>>()

    @Synchronized
    fun resource(id: String): Resource? = resources.values.asSequence().flatten().firstOrNull { it.id == id }

    init {
        val text = File(HOME_FILE).readText()
        val root = JsonParser.parseString(text).asJsonObject
        root.getAsJsonObject("switches").entrySet().forEach { (k, v) -> switches[k] = v.asString }
        root.getAsJsonArray("categories").forEach { categories[it.asJsonObject.str("styleCode")!!] = catalog(it.asJsonObject) }
        root.getAsJsonObject("resources").entrySet().forEach { (key, list) ->
            resources[key] = list.asJsonArray.map {
                val o = it.asJsonObject
                Resource(
                    o.str("id")!!, o.str("name")!!, o.get("resType")?.asInt ?: 3, o.get("userRange")?.asInt ?: 0,
                    o.str("colour") ?: "#7B4DFF", o.str("widgetType"), o.str("componentStyleCode")
                )
            }.toMutableList()
        }
    }

    private fun catalog(o: JsonObject): Catalog = Catalog(
        o.str("id").orEmpty(), o.str("name").orEmpty(), o.str("styleCode").orEmpty(),
        o.getAsJsonArray("children")?.map { catalog(it.asJsonObject) }?.toMutableList() ?: ArrayList()
    )
}

private val homeStates = WeakHashMap<StandInServer, HomeState>()

val StandInServer.home: HomeState
    get() = synchronized(homeStates) { homeStates.getOrPut(this) { HomeState() } }

private const val HOME_COVERS = "home-res/cover"
private const val HOME_FILE = "stubs/standin/server/home_content.json"

fun StandInServer.homeRoutes(): StandInServer = apply {
    route("GET", "matrix/app/switch/v1/config/list") { call ->
        if (call.query["appCode"].isNullOrEmpty()) return@route fail(400, "参数错误")
        ok(synchronized(home) { home.switches.map { (k, v) -> mapOf("configKey" to k, "configValue" to v) } })
    }

    route("GET", "matrix/app/catalog/v1/list") { call ->
        val styleCode = call.query["styleCode"].orEmpty()
        if (styleCode.isEmpty() || call.query["appCode"].isNullOrEmpty()) return@route fail(400, "参数错误")
        val catalog = synchronized(home) { home.categories[styleCode] }
            ?: return@route pass()
        ok(catalog.toJson())
    }

    route("GET", "matrix/app/catalog/v1/resourceList") { call ->
        val key = call.query["id"] ?: call.query["styleCode"] ?: return@route fail(400, "参数错误")
        val all = synchronized(home) { home.resources[key]?.toList() }
            ?: return@route pass()
        val pageNum = call.query["pageNum"]?.toIntOrNull()?.takeIf { it >= 1 } ?: return@route fail(400, "参数错误")
        val pageSize = call.query["pageSize"]?.toIntOrNull()?.takeIf { it in 1..100 } ?: return@route fail(400, "参数错误")
        val page = all.drop((pageNum - 1) * pageSize).take(pageSize)
        ok(mapOf("records" to page.map { it.toJson(this) }, "total" to all.size, "current" to pageNum, "size" to pageSize))
    }

    route("GET", "matrix/app/component/v1/detail") { call ->
        val id = call.query["componentId"].orEmpty()
        val type = call.query["componentType"]?.toIntOrNull() ?: return@route fail(400, "参数错误")
        val res = home.resource(id) ?: return@route pass()
        if (res.resType != type) return@route fail(404, "资源不存在")
        ok(res.toJson(this))
    }

    route("GET", HOME_COVERS) { call ->
        val res = home.resource(call.query["id"].orEmpty()) ?: return@route StandInServer.Reply(404, ByteArray(0))
        StandInServer.Reply(200, coverPng(res.colour), "image/png")
    }

    // No ad provider is configured on this server: every scene is answered with no fill.
    route("POST", "matrix/app/adAccess/request") { call ->
        val body = call.json().asJsonObject
        if (body.str("adScene").isNullOrBlank()) return@route fail(400, "参数错误")
        ok(null)
    }
    route("POST", "matrix/app/selfAd/getAdSelfOwnedConfigByAdPositionId") { ok(null) }
    route("POST", "matrix/app/adAccess/finish") { ok(null) }
}

private fun HomeState.Catalog.toJson(): Map<String, Any?> =
    mapOf("id" to id, "name" to name, "styleCode" to styleCode, "childrenList" to children.map { it.toJson() })

private fun HomeState.Resource.toJson(server: StandInServer): Map<String, Any?> = mapOf(
    "id" to id,
    "name" to name,
    "resType" to resType,
    "userRange" to userRange,
    "coverUrl" to "${server.baseUrl}$HOME_COVERS?id=$id",
    "widgetType" to widgetType,
    "componentStyleCode" to componentStyleCode
)

/** A small cover in the resource's colour. */
private fun coverPng(colour: String): ByteArray {
    val img = BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB)
    val g = img.createGraphics()
    g.color = Color.decode(colour)
    g.fillRect(0, 0, 90, 160)
    g.dispose()
    return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
}

private fun JsonObject.str(name: String): String? =
    get(name)?.takeIf { it.isJsonPrimitive }?.asString
