/*
 * Stand-in for the app server's widget catalog: the catalogs of the component style code
 * (catalog/v1/list?styleCode=component) and the widget styles of each catalog
 * (catalog/v1/resourceList?id=..., paged by pageNum/pageSize), from the small catalog below. A style's
 * preset images (normalResourceRules) point at this server (widget-media/<name>.png) and are served
 * back from the images it holds (plain PNGs of one colour, made at start).
 */
package standin.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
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

/** Catalogs: userRange 2 = members only; "{media}" stands for this server's image address. */
private const val WIDGET_CATALOG = """[
  {"id": "301", "name": "热门", "styles": [
    {"resId": "w-answers", "componentStyleCode": "002", "name": "答案之书", "userRange": 1, "resType": "component"},
    {"resId": "w-anniversary", "componentStyleCode": "026", "name": "纪念日", "userRange": 1, "resType": "component"},
    {"resId": "w-battery7", "componentStyleCode": "battery_7", "name": "电量样式7", "userRange": 1, "resType": "component",
     "normalResourceRules": [{"code": "fount_image", "imageUrl": "{media}/battery_frame.png"}]},
    {"resId": "w-badge", "componentStyleCode": "050", "name": "电子吧唧", "userRange": 2, "resType": "component",
     "normalResourceRules": [{"code": "badge_front", "imageUrl": "{media}/badge_front.png"}]},
    {"resId": "w-rocking", "componentStyleCode": "rocking_fun_1", "name": "摇摇乐", "userRange": 2, "resType": "component",
     "normalResourceRules": [{"code": "photo_image", "imageUrl": "{media}/rocking_character.png"}]}
  ]},
  {"id": "302", "name": "照片", "styles": [
    {"resId": "w-photo-fixed", "componentStyleCode": "013", "name": "单图", "userRange": 1, "resType": "component"},
    {"resId": "w-photo-click", "componentStyleCode": "photo_click_carousel_small", "name": "照片点击轮播", "userRange": 1,
     "resType": "component", "normalResourceRules": [
       {"code": "image1", "imageUrl": "{media}/carousel_1.png"}, {"code": "image2", "imageUrl": "{media}/carousel_2.png"}]}
  ]}
]"""

private val PRESET_COLOURS = mapOf(
    "battery_frame.png" to 0x3A7BD5, "badge_front.png" to 0xFFC107, "rocking_character.png" to 0xE91E63,
    "carousel_1.png" to 0x4CAF50, "carousel_2.png" to 0x2196F3
)

private fun png(rgb: Int): ByteArray {
    val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB)
    for (x in 0 until 64) for (y in 0 until 64) image.setRGB(x, y, 0xFF000000.toInt() or rgb)
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}

fun StandInServer.widgetRoutes(): StandInServer = apply {
    JsonParser.parseString(WIDGET_CATALOG).asJsonArray.forEach { element ->
        val c = element.asJsonObject
        widgets.catalogs.add(
            WidgetState.Catalog(c["id"].asString, c["name"].asString, c["styles"].asJsonArray.map { it.asJsonObject })
        )
    }
    PRESET_COLOURS.forEach { (name, rgb) ->
        widgets.images[name] = png(rgb)
        route("GET", "widget-media/$name") { _ ->
            val bytes = widgets.images[name] ?: return@route fail(404, "not found")
            StandInServer.Reply(200, bytes, "image/png")
        }
    }

    route("GET", "matrix/app/catalog/v1/list") { call ->
        if (call.query["styleCode"] != "component") return@route pass()
        val catalogs = widgets.catalogs
        ok(mapOf("list" to catalogs.map { mapOf("id" to it.id, "name" to it.name) }))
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
