/*
 * Stand-in for the app server's routes of the shared "log" wallpaper: canvases
 * (together-wallpaper-canvas/v1/…: add, detail, update, delete (by its owner only), member list, update-time,
 * page), matting
 * (ai/wallpaper/v1/matting: the subject is separated from a plain background and returned as a
 * transparent PNG) and the resource list (catalog/v1/resourceList) for the canvas backgrounds and
 * example photos, whose entries come from log_resources.json beside this file. Uploads (stickers,
 * covers, the photo to matte) go through the signed object-storage routes of MineRoutes, whose store
 * the matting reads and writes. State lives in memory per server; canvases are reached only by their
 * members.
 */
package standin.server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.awt.Color
import java.awt.GradientPaint
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.WeakHashMap
import javax.imageio.ImageIO
import kotlin.math.sqrt

/** The canvases and stored objects of one stand-in server. */
class LogCanvasState {

    class Member(val userId: String, val nickName: String?, val avatar: String?, val role: Int)

    class Canvas(
        val id: String,
        var name: String,
        val creatorUserId: String,
        var canvasJson: String,
        var coverUrl: String?,
        var updateTime: String,
        val members: MutableList<Member>
    ) {
        fun isMember(userId: String) = members.any { it.userId == userId }
        fun roleOf(userId: String) = members.firstOrNull { it.userId == userId }?.role ?: 0
    }

    private val canvases = LinkedHashMap<String, Canvas>()
    private var nextId = 1
    private var lastTime = 0L

    @Synchronized
    fun add(name: String, canvasJson: String, members: List<Member>): Canvas {
        val id = "lc" + (nextId++)
        return Canvas(id, name, members.first().userId, canvasJson, null, nextTime(), members.toMutableList())
            .also { canvases[id] = it }
    }

    @Synchronized
    fun get(id: String?): Canvas? = id?.let { canvases[it] }

    @Synchronized
    fun remove(id: String): Canvas? = canvases.remove(id)

    @Synchronized
    fun of(userId: String): List<Canvas> = canvases.values.filter { it.isMember(userId) }

    /** An update time strictly later than every earlier one, so two saves in one millisecond still differ. */
    @Synchronized
    fun nextTime(): String {
        val now = maxOf(System.currentTimeMillis(), lastTime + 1)
        lastTime = now
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date(now))
    }

    companion object {
        const val MAX_MEMBERS = 2
        const val MAX_STICKERS = 12
        const val SCHEMA_VERSION = 1
    }
}

private val canvasStates = WeakHashMap<StandInServer, LogCanvasState>()

val StandInServer.logCanvases: LogCanvasState
    get() = synchronized(canvasStates) { canvasStates.getOrPut(this) { LogCanvasState() } }

private const val CANVAS = "matrix/app/together-wallpaper-canvas/v1/"
/** Where MineRoutes serves the uploaded objects (below the server's base URL). */
private const val OSS_PATH = "mine-oss"
/** Where RemoteMatter's own client sends the matting call (its path below the server's base URL). */
private const val MATTING = "applicationMatrix/utility/matrix/ai/wallpaper/v1/matting"

fun StandInServer.logCanvasRoutes(): StandInServer = apply {
    route("POST", CANVAS + "add") { call ->
        val user = call.currentUser() ?: return@route fail(401, "登录已失效，请重新登录")
        val body = call.json().asJsonObject
        val name = body.str("name")?.trim().orEmpty()
        if (name.isEmpty() || name.length > 20) return@route fail(400, "请输入1-20个字的画布名称")
        val canvasJson = body.str("canvasJson")?.trim().orEmpty().ifEmpty { "{}" }
        if (!isJsonObject(canvasJson)) return@route fail(400, "画布内容格式错误")
        val members = mutableListOf(LogCanvasState.Member(user.id, user.nickName, user.avatar, 1))
        body.get("users")?.takeIf { it.isJsonArray }?.asJsonArray?.forEach { e ->
            val u = e.takeIf { it.isJsonObject }?.asJsonObject ?: return@forEach
            val id = u.str("userId")?.trim().orEmpty()
            if (id.isNotEmpty() && members.none { it.userId == id }) {
                members.add(LogCanvasState.Member(id, u.str("userName"), null, 2))
            }
        }
        if (members.size > LogCanvasState.MAX_MEMBERS) return@route fail(400, "一张画布最多${LogCanvasState.MAX_MEMBERS}人")
        ok(logCanvases.add(name, canvasJson, members).id)
    }

    route("GET", CANVAS + "detail") { call ->
        val (user, canvas) = call.memberCanvas() ?: return@route call.canvasRefusal()
        ok(synchronized(logCanvases) {
            mapOf(
                "id" to canvas.id, "name" to canvas.name, "coverUrl" to canvas.coverUrl,
                "creatorUserId" to canvas.creatorUserId, "maxUserCount" to LogCanvasState.MAX_MEMBERS,
                "canvasJson" to canvas.canvasJson, "role" to canvas.roleOf(user.id), "updateTime" to canvas.updateTime
            )
        })
    }

    route("GET", CANVAS + "update-time") { call ->
        val (_, canvas) = call.memberCanvas() ?: return@route call.canvasRefusal()
        ok(synchronized(logCanvases) { canvas.updateTime })
    }

    route("GET", CANVAS + "member/list") { call ->
        val (_, canvas) = call.memberCanvas() ?: return@route call.canvasRefusal()
        ok(synchronized(logCanvases) { canvas.members.map { it.toMap() } })
    }

    route("POST", CANVAS + "update") { call ->
        val user = call.currentUser() ?: return@route fail(401, "登录已失效，请重新登录")
        val body = call.json().asJsonObject
        val canvas = logCanvases.get(body.str("wallpaperCanvasId")?.trim()) ?: return@route fail(404, "画布不存在")
        if (!canvas.isMember(user.id)) return@route fail(403, "你不是该画布的成员")
        val canvasJson = body.str("canvasJson")?.trim().orEmpty()
        val document = runCatching { JsonParser.parseString(canvasJson) }.getOrNull()
            ?.takeIf { it.isJsonObject }?.asJsonObject ?: return@route fail(400, "画布内容格式错误")
        // The document's schema version must be one this server knows; a newer client's document is refused.
        val version = document.get("schemaVersion")?.takeIf { it.isJsonPrimitive }?.asInt ?: LogCanvasState.SCHEMA_VERSION
        if (version > LogCanvasState.SCHEMA_VERSION) return@route fail(400, "请升级到最新版本后再保存")
        val stickerCount = document.get("stickerCount")?.takeIf { it.isJsonArray }?.asJsonArray?.size() ?: 0
        if (stickerCount > LogCanvasState.MAX_STICKERS) return@route fail(400, "一张画布最多${LogCanvasState.MAX_STICKERS}张贴纸")
        synchronized(logCanvases) {
            body.str("name")?.trim()?.takeIf { it.isNotEmpty() }?.let { canvas.name = it }
            canvas.canvasJson = canvasJson
            body.str("coverUrl")?.trim()?.takeIf { it.isNotEmpty() }?.let { canvas.coverUrl = it }
            canvas.updateTime = logCanvases.nextTime()
        }
        ok(null)
    }

    route("POST", CANVAS + "delete") { call ->
        val user = call.currentUser() ?: return@route fail(401, "登录已失效，请重新登录")
        val canvas = logCanvases.get(call.json().asJsonObject.str("wallpaperCanvasId")?.trim()) ?: return@route fail(404, "画布不存在")
        // Only the owner (role 1) deletes a canvas; the other members lose it with it.
        if (canvas.roleOf(user.id) != 1) return@route fail(403, "只有创建者可以删除该画布")
        logCanvases.remove(canvas.id)
        ok(null)
    }

    route("GET", CANVAS + "page") { call ->
        val user = call.currentUser() ?: return@route fail(401, "登录已失效，请重新登录")
        val pageNum = call.query["pageNum"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val pageSize = call.query["pageSize"]?.toIntOrNull()?.coerceIn(1, 100) ?: 10
        val role = call.query["role"]?.toIntOrNull()
        val name = call.query["name"]?.trim().orEmpty()
        val all = synchronized(logCanvases) {
            logCanvases.of(user.id)
                .filter { role == null || it.roleOf(user.id) == role }
                .filter { name.isEmpty() || it.name.contains(name) }
                .sortedByDescending { it.updateTime }
                .map {
                    mapOf(
                        "id" to it.id, "name" to it.name, "coverUrl" to it.coverUrl, "creatorUserId" to it.creatorUserId,
                        "role" to it.roleOf(user.id), "updateTime" to it.updateTime, "users" to it.members.map { m -> m.toMap() }
                    )
                }
        }
        val pages = (all.size + pageSize - 1) / pageSize
        ok(
            mapOf(
                "records" to all.drop((pageNum - 1) * pageSize).take(pageSize), "total" to all.size,
                "pageNum" to pageNum, "pageSize" to pageSize, "pages" to pages
            )
        )
    }

    mattingRoute()
    resourceListRoute()
}

/** Keeps an object and serves it at host/key. */
private fun StandInServer.storeObject(key: String, stored: MineState.StoredObject) {
    synchronized(mine) { mine.objects[key] = stored }
    route("GET", "$OSS_PATH/$key") { StandInServer.Reply(200, stored.bytes, stored.contentType) }
}

/** An object of this server named by its URL, or null. */
private fun StandInServer.objectAt(url: String): MineState.StoredObject? {
    val prefix = baseUrl + OSS_PATH + "/"
    if (!url.startsWith(prefix)) return null
    return synchronized(mine) { mine.objects[url.removePrefix(prefix)] }
}

/**
 * Matting: the background colour is taken from the photo's border (per channel median); pixels near it
 * become transparent, pixels far from it stay opaque, with a soft ramp between.
 */
private fun StandInServer.mattingRoute() {
    route("POST", MATTING) { call ->
        call.currentUser() ?: return@route fail(401, "登录已失效，请重新登录")
        val imageUrl = call.json().asJsonObject.str("imageUrl")?.trim().orEmpty()
        val source = objectAt(imageUrl) ?: return@route fail(400, "图片地址无效")
        val image = runCatching { ImageIO.read(source.bytes.inputStream()) }.getOrNull()
            ?: return@route fail(400, "无法识别的图片")
        val matted = matte(image) ?: return@route fail(422, "未识别到主体，换张照片试试")
        val key = "matting/" + UUID.randomUUID().toString().replace("-", "") + ".png"
        val png = ByteArrayOutputStream().also { ImageIO.write(matted, "png", it) }.toByteArray()
        storeObject(key, MineState.StoredObject(png, "image/png"))
        ok(mapOf("id" to key, "status" to 1, "resultUrl" to "$baseUrl$OSS_PATH/$key", "failReason" to null))
    }
}

private fun matte(image: BufferedImage): BufferedImage? {
    val w = image.width
    val h = image.height
    if (w < 3 || h < 3) return null
    val border = ArrayList<Int>(2 * (w + h))
    for (x in 0 until w) { border.add(image.getRGB(x, 0)); border.add(image.getRGB(x, h - 1)) }
    for (y in 1 until h - 1) { border.add(image.getRGB(0, y)); border.add(image.getRGB(w - 1, y)) }
    fun median(shift: Int) = border.map { (it shr shift) and 0xFF }.sorted()[border.size / 2]
    val bgR = median(16)
    val bgG = median(8)
    val bgB = median(0)
    val out = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
    var subject = 0
    for (y in 0 until h) for (x in 0 until w) {
        val rgb = image.getRGB(x, y)
        val dr = ((rgb shr 16) and 0xFF) - bgR
        val dg = ((rgb shr 8) and 0xFF) - bgG
        val db = (rgb and 0xFF) - bgB
        val distance = sqrt((dr * dr + dg * dg + db * db).toDouble())
        val alpha = (((distance - NEAR) / (FAR - NEAR)).coerceIn(0.0, 1.0) * 255).toInt()
        if (alpha > 127) subject++
        out.setRGB(x, y, (alpha shl 24) or (rgb and 0xFFFFFF))
    }
    // Nothing (or everything) differing from the border means there is no subject on a plain background.
    return if (subject == 0 || subject == w * h) null else out
}

private const val NEAR = 40.0
private const val FAR = 90.0

/** Backgrounds (log_creation_background) and example photos (log_creation_example), drawn from log_resources.json. */
private fun StandInServer.resourceListRoute() {
    route("GET", "matrix/app/catalog/v1/resourceList") { call ->
        val styleCode = call.query["styleCode"].orEmpty()
        val pageNum = call.query["pageNum"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val pageSize = call.query["pageSize"]?.toIntOrNull()?.coerceIn(1, 100) ?: 20
        val entries = logResources()[styleCode] ?: return@route pass()
        val records = entries.drop((pageNum - 1) * pageSize).take(pageSize).map { e ->
            val id = e.str("id").orEmpty()
            val key = "res/$styleCode/$id.png"
            if (synchronized(mine) { key !in mine.objects }) {
                val png = ByteArrayOutputStream().also { ImageIO.write(drawResource(e), "png", it) }.toByteArray()
                storeObject(key, MineState.StoredObject(png, "image/png"))
            }
            val url = "$baseUrl$OSS_PATH/$key"
            mapOf("id" to id, "name" to e.str("name"), "coverUrl" to url, "coverPreviewUrl" to url, "resType" to 3)
        }
        ok(mapOf("records" to records))
    }
}

/** A picture for a resource entry: a vertical gradient (top → bottom), with a filled circle when the entry names a subject colour. */
private fun drawResource(entry: JsonObject): BufferedImage {
    val w = entry.get("width")?.asInt ?: 360
    val h = entry.get("height")?.asInt ?: 640
    val image = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
    val g = image.createGraphics()
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
    val top = color(entry.str("top"))
    val bottom = color(entry.str("bottom") ?: entry.str("top"))
    g.paint = GradientPaint(0f, 0f, top, 0f, h.toFloat(), bottom)
    g.fillRect(0, 0, w, h)
    entry.str("subject")?.let {
        g.color = color(it)
        val d = minOf(w, h) / 2
        g.fillOval((w - d) / 2, (h - d) / 2, d, d)
    }
    g.dispose()
    return image
}

private fun color(hex: String?): Color =
    runCatching { Color(java.lang.Long.parseLong(hex!!.removePrefix("#"), 16).toInt(), true) }.getOrDefault(Color.WHITE)

private fun logResources(): Map<String, List<JsonObject>> {
    val file = File(RESOURCE_FILE)
    if (!file.isFile) return emptyMap()
    val root = runCatching { JsonParser.parseString(file.readText()).asJsonObject }.getOrNull() ?: return emptyMap()
    return root.entrySet().associate { (code, list) ->
        code to (list.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { it.takeIf(JsonElement::isJsonObject)?.asJsonObject } ?: emptyList())
    }
}

private const val RESOURCE_FILE = "stubs/standin/server/log_resources.json"

private fun StandInServer.Call.memberCanvas(): Pair<AccountState.User, LogCanvasState.Canvas>? {
    val user = currentUser() ?: return null
    val canvas = server.logCanvases.get(query["wallpaperCanvasId"]?.trim()) ?: return null
    return if (canvas.isMember(user.id)) user to canvas else null
}

/** Why memberCanvas gave nothing: not logged in, no such canvas, or not a member. */
private fun StandInServer.Call.canvasRefusal(): StandInServer.Reply = when {
    currentUser() == null -> server.fail(401, "登录已失效，请重新登录")
    server.logCanvases.get(query["wallpaperCanvasId"]?.trim()) == null -> server.fail(404, "画布不存在")
    else -> server.fail(403, "你不是该画布的成员")
}

private fun LogCanvasState.Member.toMap(): Map<String, Any?> =
    mapOf("userId" to userId, "nickName" to nickName, "avatar" to avatar, "role" to role)

private fun isJsonObject(text: String): Boolean = runCatching { JsonParser.parseString(text).isJsonObject }.getOrDefault(false)

private fun JsonObject.str(name: String): String? =
    get(name)?.takeIf { it.isJsonPrimitive }?.asString
