/*
 * Stand-in for the app server's theme detail route (catalog/v1/resourceDetail): a theme of the home
 * catalogs (HomeRoutes' "theme" list, by id and resType) with the desktop icons it offers, from
 * theme_icons.json beside this file. Each icon's picture is drawn in its colour and served back by URL;
 * an icon with no colour has no picture, so its picture address is empty.
 */
package standin.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

private const val THEME_FILE = "stubs/standin/server/theme_icons.json"
private const val THEME_ICON_FILES = "theme-res/icon"

fun StandInServer.themeRoutes(): StandInServer = apply {
    val icons: Map<String, List<JsonObject>> = JsonParser.parseString(File(THEME_FILE).readText()).asJsonObject
        .entrySet().associate { (theme, list) -> theme to list.asJsonArray.map { it.asJsonObject } }

    route("GET", "matrix/app/catalog/v1/resourceDetail") { call ->
        val resId = call.query["resId"].orEmpty()
        val resType = call.query["resType"]?.toIntOrNull()
        if (resId.isEmpty() || resType == null || call.query["appCode"].isNullOrEmpty()) return@route fail(400, "参数错误")
        val theme = home.resource(resId)?.takeIf { it.resType == resType } ?: return@route fail(404, "资源不存在")
        val iconList = icons[theme.id].orEmpty().map {
            mapOf(
                "id" to it.str("id"),
                "code" to it.str("code"),
                "name" to it.str("name"),
                "coverUrl" to if (it.str("colour") == null) "" else "$baseUrl$THEME_ICON_FILES?id=${it.str("id")}"
            )
        }
        ok(mapOf("id" to theme.id, "name" to theme.name, "resType" to theme.resType, "iconList" to iconList))
    }

    route("GET", THEME_ICON_FILES) { call ->
        val colour = icons.values.flatten().firstOrNull { it.str("id") == call.query["id"] }?.str("colour")
            ?: return@route StandInServer.Reply(404, ByteArray(0))
        val img = BufferedImage(192, 192, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = Color.decode(colour)
        g.fillRect(0, 0, 192, 192)
        g.dispose()
        StandInServer.Reply(200, ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray(), "image/png")
    }
}

private fun JsonObject.str(name: String): String? =
    get(name)?.takeIf { it.isJsonPrimitive }?.asString
