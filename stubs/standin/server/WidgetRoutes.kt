/*
 * Stand-in for the app server's widget catalog: the catalogs of the component style code
 * (catalog/v1/list?styleCode=component) and the widget styles of each catalog
 * (catalog/v1/resourceList?id=..., paged by pageNum/pageSize), from widget_catalog.json beside this
 * file: every style the app has a provider for, in its group; a catalog may list a style of another
 * by its resId (as the hot list does). userRange 2 = members only. A style's preset images
 * (normalResourceRules, "{media}" = this server's image address) point at this server
 * (widget-media/<name>.png) and are served back from the images it holds (plain PNGs of the colour
 * the file gives, made at start).
 */
package standin.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.WeakHashMap
import javax.imageio.ImageIO

/** The widget catalogs and preset images of one stand-in server. */
class WidgetState {
    /** A catalog: id, name and its styles (JSON objects as the app reads WidgetsBean). */
    class Catalog(val id: String, val name: String, val styles: List<JsonObject>)

    val catalogs = ArrayList<Catalog>()
    val images = HashMap<String, ByteArray>()
}

private val widgetStates = WeakHashMap<StandInServer, WidgetState>()

val StandInServer.widgets: WidgetState
    get() = synchronized(widgetStates) { widgetStates.getOrPut(this) { WidgetState() } }

private const val WIDGET_FILE = "stubs/standin/server/widget_catalog.json"

private fun png(rgb: Int): ByteArray {
    val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB)
    for (x in 0 until 64) for (y in 0 until 64) image.setRGB(x, y, 0xFF000000.toInt() or rgb)
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}

fun StandInServer.widgetRoutes(): StandInServer = apply {
    val root = JsonParser.parseString(File(WIDGET_FILE).readText()).asJsonObject
    val catalogs = root.getAsJsonArray("catalogs").map { it.asJsonObject }
    val byResId = catalogs.flatMap { it["styles"].asJsonArray }.filter { it.isJsonObject }
        .associateBy { it.asJsonObject["resId"].asString }
    catalogs.forEach { c ->
        val styles = c["styles"].asJsonArray.map { (if (it.isJsonObject) it else byResId.getValue(it.asString)).asJsonObject }
        widgets.catalogs.add(WidgetState.Catalog(c["id"].asString, c["name"].asString, styles))
    }
    root.getAsJsonObject("images").entrySet().forEach { (name, colour) ->
        widgets.images[name] = png(colour.asString.removePrefix("#").toInt(16))
        route("GET", "widget-media/$name") { _ ->
            val bytes = widgets.images[name] ?: return@route fail(404, "not found")
            StandInServer.Reply(200, bytes, "image/png")
        }
    }

    route("GET", "matrix/app/catalog/v1/list") { call ->
        if (call.query["styleCode"] != "component") return@route pass()
        ok(mapOf("list" to widgets.catalogs.map { mapOf("id" to it.id, "name" to it.name) }))
    }

    route("GET", "matrix/app/catalog/v1/resourceList") { call ->
        val catalog = widgets.catalogs.firstOrNull { it.id == call.query["id"] } ?: return@route pass()
        val pageNum = call.query["pageNum"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val pageSize = call.query["pageSize"]?.toIntOrNull()?.coerceIn(1, 100) ?: 20
        val page = catalog.styles.drop((pageNum - 1) * pageSize).take(pageSize).map { served(it) }
        ok(mapOf("list" to page, "total" to catalog.styles.size))
    }
}

/** A style as the app reads it, its pictures at this server's address. */
private fun StandInServer.served(style: JsonObject): JsonObject =
    JsonParser.parseString(style.toString().replace("{media}", baseUrl + "widget-media")).asJsonObject

/** The style a catalog lists under [resId], as the app reads it; null when none does. */
fun StandInServer.widgetStyle(resId: String): JsonObject? =
    widgets.catalogs.flatMap { it.styles }.firstOrNull { it.get("resId")?.asString == resId }?.let { served(it) }
