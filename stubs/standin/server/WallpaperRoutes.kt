/*
 * Stand-in for the app server's wallpaper resource routes: resource lists by catalog style code
 * (avatars, keyboard skins, audio, video and static wallpapers), a resource's detail, and the files
 * those resources name (pictures drawn from the colours in wallpaper_resources.json, sounds as short
 * WAV tones, videos as one still frame in the top colour), served back by URL. Style codes this
 * file does not know fall through to the list route another area registered before it. Also the
 * charging effects of resourceByType (resType 1, paged by pageNum/pageSize) from charging_effects.json,
 * each with a cover picture drawn the same way.
 */
package standin.server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.awt.Color
import java.awt.GradientPaint
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO
import kotlin.math.PI
import kotlin.math.sin

private const val WALLPAPER_FILE = "stubs/standin/server/wallpaper_resources.json"
private const val FILES = "standin-files/wallpaper"
private const val RESOURCE_LIST = "matrix/app/catalog/v1/resourceList"
private const val CHARGING_FILE = "stubs/standin/server/charging_effects.json"
private const val CHARGING_EFFECT_TYPE = 1

/** The files this server serves, by name; filled when a list names them. */
private val servedFiles = java.util.WeakHashMap<StandInServer, MutableMap<String, Pair<ByteArray, String>>>()

val StandInServer.wallpaperFiles: MutableMap<String, Pair<ByteArray, String>>
    get() = synchronized(servedFiles) { servedFiles.getOrPut(this) { LinkedHashMap() } }

fun StandInServer.wallpaperRoutes(): StandInServer = apply {
    val resources = wallpaperResources()
    route("GET", RESOURCE_LIST) { call ->
        val styleCode = call.query["styleCode"] ?: call.query["id"]
        val entries = styleCode?.let { resources[it] } ?: return@route pass()
        val pageNum = call.query["pageNum"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val pageSize = call.query["pageSize"]?.toIntOrNull()?.coerceIn(1, 100) ?: 20
        val records = entries.drop((pageNum - 1) * pageSize).take(pageSize).map { bean(it) }
        ok(mapOf("records" to records, "total" to entries.size))
    }

    val effects = jsonObjects(CHARGING_FILE)
    route("GET", "matrix/app/catalog/v1/resourceByType") { call ->
        if (call.query["resType"]?.toIntOrNull() != CHARGING_EFFECT_TYPE) return@route pass()
        val pageNum = call.query["pageNum"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val pageSize = call.query["pageSize"]?.toIntOrNull()?.coerceIn(1, 100) ?: 20
        val records = effects.drop((pageNum - 1) * pageSize).take(pageSize).map { e ->
            val id = e.str("id").orEmpty()
            mapOf("id" to id, "name" to e.str("name"), "coverUrl" to serve("$id.png", "image/png") { png(e, 540, 960) })
        }
        ok(mapOf("records" to records, "total" to effects.size))
    }

    route("GET", "matrix/app/component/v1/detail") { call ->
        val id = call.query["componentId"]?.trim().orEmpty()
        val entry = resources.values.flatten().firstOrNull { it.str("id") == id }
            ?: return@route fail(404, "资源不存在")
        ok(bean(entry))
    }
}

/** The bean the app reads for one entry; naming its files makes them served. */
private fun StandInServer.bean(e: JsonObject): Map<String, Any?> {
    val id = e.str("id").orEmpty()
    val cover = serve("$id.png", "image/png") { png(e, 540, 960) }
    val preview = serve("${id}_preview.png", "image/png") { png(e, 180, 320) }
    val sounds = e.get("sounds")?.takeIf { it.isJsonArray }?.asJsonArray?.mapIndexed { i, s ->
        val o = s.asJsonObject
        val hz = o.get("hz")?.asInt ?: 440
        mapOf("text" to o.str("text"), "audioUrl" to serve("${id}_$i.wav", "audio/wav") { wav(hz) })
    }
    val resType = e.get("resType")?.asInt ?: 3
    val video = if (resType == 4) serve("$id.mp4", "video/mp4") { solidColourMp4(color(e.str("top")).rgb, 64, 64) } else null
    return mapOf(
        "id" to id,
        "name" to e.str("name"),
        "coverUrl" to cover,
        "coverPreviewUrl" to preview,
        "videoUrl" to video,
        "resType" to resType,
        "userRange" to (e.get("userRange")?.asInt ?: 0),
        "functionType" to if (sounds != null) 9 else 0,
        "audioWallpaperConfig" to sounds?.let { mapOf("imageUrl" to cover, "audioItem" to it) }
    )
}

/** Keeps a file (made once) and serves it at its URL, which is returned. */
private fun StandInServer.serve(name: String, contentType: String, make: () -> ByteArray): String {
    val path = "$FILES/$name"
    synchronized(wallpaperFiles) {
        if (name !in wallpaperFiles) {
            wallpaperFiles[name] = make() to contentType
            route("GET", path) {
                val file = synchronized(wallpaperFiles) { wallpaperFiles[name] }
                if (file == null) StandInServer.Reply(404, ByteArray(0)) else StandInServer.Reply(200, file.first, file.second)
            }
        }
    }
    return baseUrl + path
}

private fun png(e: JsonObject, w: Int, h: Int): ByteArray {
    val image = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
    val g = image.createGraphics()
    g.paint = GradientPaint(0f, 0f, color(e.str("top")), 0f, h.toFloat(), color(e.str("bottom")))
    g.fillRect(0, 0, w, h)
    g.dispose()
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}

private fun color(argb: String?): Color =
    Color(java.lang.Long.parseLong(argb?.removePrefix("#") ?: "FF808080", 16).toInt(), true)

/** A 0.3 s mono 16-bit 8 kHz sine tone as a WAV file. */
private fun wav(hz: Int): ByteArray {
    val rate = 8000
    val samples = rate * 3 / 10
    val data = ByteArray(samples * 2)
    for (i in 0 until samples) {
        val v = (sin(2 * PI * hz * i / rate) * 12000).toInt()
        data[2 * i] = (v and 0xFF).toByte()
        data[2 * i + 1] = ((v shr 8) and 0xFF).toByte()
    }
    val out = ByteArrayOutputStream()
    fun int(v: Int) = repeat(4) { out.write((v shr (8 * it)) and 0xFF) }
    fun short(v: Int) = repeat(2) { out.write((v shr (8 * it)) and 0xFF) }
    out.write("RIFF".toByteArray()); int(36 + data.size); out.write("WAVE".toByteArray())
    out.write("fmt ".toByteArray()); int(16); short(1); short(1); int(rate); int(rate * 2); short(2); short(16)
    out.write("data".toByteArray()); int(data.size); out.write(data)
    return out.toByteArray()
}

private fun JsonObject.str(key: String): String? =
    get(key)?.takeIf { it.isJsonPrimitive }?.asString

private fun wallpaperResources(): Map<String, List<JsonObject>> {
    val file = File(WALLPAPER_FILE)
    if (!file.isFile) return emptyMap()
    val root = runCatching { JsonParser.parseString(file.readText()).asJsonObject }.getOrNull() ?: return emptyMap()
    return root.entrySet().associate { (code, list) -> code to objects(list) }
}

/** The objects of the JSON array in [path]; none when it is missing. */
private fun jsonObjects(path: String): List<JsonObject> =
    File(path).takeIf { it.isFile }?.let { objects(JsonParser.parseString(it.readText())) }.orEmpty()

private fun objects(list: JsonElement): List<JsonObject> =
    list.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { it.takeIf(JsonElement::isJsonObject)?.asJsonObject } ?: emptyList()
