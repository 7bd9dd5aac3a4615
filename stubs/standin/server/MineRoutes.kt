/*
 * Stand-in for the app server's "mine" routes: the signed object-storage upload (upload/v1/oss-sign,
 * then a multipart form POST to the signed host; the object is stored and served back by its URL),
 * feedback submission (feedback/v1/submit, stored per user), the latest app version
 * (version/v1/latest, as published on this server), the customer-service config
 * (aiCustomer/config) and each user's component favourites (user/component/favorite/v1/add, remove,
 * list: the widget styles of WidgetRoutes' catalogs, newest first, paged by pageNo/pageSize).
 * State lives in memory per server.
 */
package standin.server

import com.google.gson.JsonObject
import java.util.Base64
import java.util.UUID
import java.util.WeakHashMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** The uploads, feedback, published versions and customer-service config of one stand-in server. */
class MineState {

    class StoredObject(val bytes: ByteArray, val contentType: String)

    class Feedback(val userId: String, val contact: String, val content: String, val imageUrls: List<String>, val deviceInfo: String)

    class Version(val appSort: Int, val apkUrl: String, val upgradeStrategy: Int?, val upgradeCopywriting: String)

    val objects = HashMap<String, StoredObject>()
    val feedback = ArrayList<Feedback>()
    /** Published versions by appCode; the latest is the one with the highest appSort. */
    val versions = HashMap<String, MutableList<Version>>()
    /** The customer-service config served to the app (channel, chatUrl, enabled, corpId, kfUrl). */
    var customerConfig: Map<String, Any?> = mapOf("channel" to "wechat", "enabled" to false)
    val secret: ByteArray = UUID.randomUUID().toString().toByteArray()
    /** Each user's favourite component ids, oldest first. */
    val favourites = HashMap<String, MutableList<String>>()

    @Synchronized
    fun publish(appCode: String, version: Version) {
        versions.getOrPut(appCode) { ArrayList() }.add(version)
    }

    @Synchronized
    fun latest(appCode: String): Version? = versions[appCode]?.maxByOrNull { it.appSort }

    fun sign(policy: String): String {
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(secret, "HmacSHA1"))
        return Base64.getEncoder().encodeToString(mac.doFinal(policy.toByteArray()))
    }

    companion object {
        const val MAX_FEEDBACK_LENGTH = 500
        const val MAX_FEEDBACK_FILES = 9
        const val MAX_OBJECT_BYTES = 100L * 1024 * 1024
        const val SIGN_TTL_MS = 10 * 60 * 1000L
        /** The componentType of widget styles, the only favourites this server keeps. */
        const val COMPONENT_TYPE = 1
    }
}

private val mineStates = WeakHashMap<StandInServer, MineState>()

val StandInServer.mine: MineState
    get() = synchronized(mineStates) { mineStates.getOrPut(this) { MineState() } }

private const val MINE_OSS = "mine-oss"

fun StandInServer.mineRoutes(): StandInServer = apply {
    route("POST", "matrix/app/upload/v1/oss-sign") { call ->
        call.currentUser() ?: return@route fail(401, "登录已失效，请重新登录")
        val body = call.json().asJsonObject
        val suffix = body.str("suffix")?.trim()?.lowercase().orEmpty()
        val mediaType = body.str("mediaType")?.trim().orEmpty()
        if (!suffix.matches(Regex("[a-z0-9]{1,5}"))) return@route fail(400, "文件类型不支持")
        if (mediaType != "image" && mediaType != "video") return@route fail(400, "文件类型不支持")
        val key = "$mediaType/${UUID.randomUUID().toString().replace("-", "")}.$suffix"
        val expires = System.currentTimeMillis() + MineState.SIGN_TTL_MS
        val policy = Base64.getEncoder().encodeToString(gson.toJson(mapOf("key" to key, "expires" to expires)).toByteArray())
        ok(mapOf(
            "host" to baseUrl + MINE_OSS,
            "objectKey" to key,
            "policy" to policy,
            "accessId" to "standin",
            "signature" to mine.sign(policy)
        ))
    }

    route("POST", MINE_OSS) { call ->
        val parts = parseMultipart(call) ?: return@route StandInServer.Reply(400, "bad form".toByteArray(), "text/plain")
        val key = parts["key"]?.text().orEmpty()
        val policy = parts["policy"]?.text().orEmpty()
        val signature = parts["signature"]?.text().orEmpty()
        val file = parts["file"] ?: return@route StandInServer.Reply(400, "no file".toByteArray(), "text/plain")
        if (policy.isEmpty() || mine.sign(policy) != signature) return@route StandInServer.Reply(403, "bad signature".toByteArray(), "text/plain")
        val signed = runCatching {
            gson.fromJson(String(Base64.getDecoder().decode(policy)), JsonObject::class.java)
        }.getOrNull() ?: return@route StandInServer.Reply(403, "bad policy".toByteArray(), "text/plain")
        if (signed.str("key") != key) return@route StandInServer.Reply(403, "key not signed".toByteArray(), "text/plain")
        if (System.currentTimeMillis() > signed.get("expires").asLong) return@route StandInServer.Reply(403, "expired".toByteArray(), "text/plain")
        if (file.bytes.isEmpty() || file.bytes.size > MineState.MAX_OBJECT_BYTES) return@route StandInServer.Reply(400, "bad size".toByteArray(), "text/plain")
        val stored = MineState.StoredObject(file.bytes, file.contentType ?: "application/octet-stream")
        synchronized(mine) { mine.objects[key] = stored }
        route("GET", "$MINE_OSS/$key") { StandInServer.Reply(200, stored.bytes, stored.contentType) }
        StandInServer.Reply(200, ByteArray(0))
    }

    route("POST", "matrix/app/feedback/v1/submit") { call ->
        val user = call.currentUser() ?: return@route fail(401, "登录已失效，请重新登录")
        val body = call.json().asJsonObject
        val content = body.str("content")?.trim().orEmpty()
        if (content.isEmpty()) return@route fail(400, "请输入反馈内容")
        if (content.length > MineState.MAX_FEEDBACK_LENGTH) return@route fail(400, "反馈内容不能超过${MineState.MAX_FEEDBACK_LENGTH}字")
        val urls = body.get("imageUrls")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty()
        if (urls.size > MineState.MAX_FEEDBACK_FILES) return@route fail(400, "最多上传${MineState.MAX_FEEDBACK_FILES}个文件")
        // Every attachment must be an object uploaded to this server.
        val prefix = "$baseUrl$MINE_OSS/"
        val known = synchronized(mine) { urls.all { it.startsWith(prefix) && mine.objects.containsKey(it.removePrefix(prefix)) } }
        if (!known) return@route fail(400, "附件无效，请重新上传")
        synchronized(mine) {
            mine.feedback.add(MineState.Feedback(user.id, body.str("contact").orEmpty(), content, urls, body.str("mobileDeviceInfo").orEmpty()))
        }
        ok("提交成功")
    }

    route("GET", "matrix/app/version/v1/latest") { call ->
        val appCode = call.query["appCode"].orEmpty()
        if (call.query["platform"] != "android" || appCode.isEmpty()) return@route fail(400, "参数错误")
        val latest = mine.latest(appCode) ?: return@route ok(null)
        ok(mapOf("appSort" to latest.appSort, "apkUrl" to latest.apkUrl, "upgradeStrategy" to latest.upgradeStrategy, "upgradeCopywriting" to latest.upgradeCopywriting))
    }

    route("POST", "matrix/app/user/component/favorite/v1/add") { call ->
        val user = call.currentUser() ?: return@route fail(401, "登录已失效，请重新登录")
        val body = call.json().asJsonObject
        val id = body.str("componentId").orEmpty()
        if (body.get("componentType")?.asInt != MineState.COMPONENT_TYPE) return@route fail(400, "参数错误")
        if (widgetStyle(id) == null) return@route fail(404, "资源不存在")
        synchronized(mine) {
            val ids = mine.favourites.getOrPut(user.id) { ArrayList() }
            if (id !in ids) ids.add(id)
        }
        ok("收藏成功")
    }

    route("POST", "matrix/app/user/component/favorite/v1/remove") { call ->
        val user = call.currentUser() ?: return@route fail(401, "登录已失效，请重新登录")
        val body = call.json().asJsonObject
        if (body.get("componentType")?.asInt != MineState.COMPONENT_TYPE) return@route fail(400, "参数错误")
        val removed = synchronized(mine) { mine.favourites[user.id]?.remove(body.str("componentId")) == true }
        if (removed) ok("已取消收藏") else fail(404, "未收藏")
    }

    route("GET", "matrix/app/user/component/favorite/v1/list") { call ->
        val user = call.currentUser() ?: return@route fail(401, "登录已失效，请重新登录")
        if (call.query["componentType"]?.toIntOrNull() != MineState.COMPONENT_TYPE) return@route fail(400, "参数错误")
        val pageNo = call.query["pageNo"]?.toIntOrNull()?.takeIf { it >= 1 } ?: return@route fail(400, "参数错误")
        val pageSize = call.query["pageSize"]?.toIntOrNull()?.takeIf { it in 1..100 } ?: return@route fail(400, "参数错误")
        // Styles no catalog lists any more are left out.
        val styles = synchronized(mine) { mine.favourites[user.id].orEmpty().reversed() }.mapNotNull { widgetStyle(it) }
        ok(mapOf("list" to styles.drop((pageNo - 1) * pageSize).take(pageSize), "total" to styles.size))
    }

    route("GET", "matrix/app/aiCustomer/config") { call ->
        if (call.query["appCode"].isNullOrEmpty()) return@route fail(400, "参数错误")
        ok(mine.customerConfig)
    }
}

/** One part of a multipart/form-data body. */
private class FormPart(val bytes: ByteArray, val contentType: String?) {
    fun text() = String(bytes, Charsets.UTF_8)
}

/** The parts of a multipart/form-data body by field name, or null when it is not one. */
private fun parseMultipart(call: StandInServer.Call): Map<String, FormPart>? {
    val type = call.header("Content-Type") ?: return null
    val boundary = Regex("boundary=\"?([^\";]+)\"?").find(type)?.groupValues?.get(1) ?: return null
    // ISO-8859-1 maps each byte to one char, so offsets in the string are offsets in the bytes.
    val raw = String(call.bodyBytes, Charsets.ISO_8859_1)
    val parts = HashMap<String, FormPart>()
    for (section in raw.split("--$boundary")) {
        if (section.isBlank() || section.startsWith("--")) continue
        val headerEnd = section.indexOf("\r\n\r\n")
        if (headerEnd < 0) continue
        val headers = section.substring(0, headerEnd).trim().lines()
        val name = headers.firstNotNullOfOrNull { Regex("name=\"([^\"]*)\"").find(it)?.groupValues?.get(1) } ?: continue
        val contentType = headers.firstOrNull { it.startsWith("Content-Type:", ignoreCase = true) }?.substringAfter(':')?.trim()
        val content = section.substring(headerEnd + 4).removeSuffix("\r\n")
        parts[name] = FormPart(content.toByteArray(Charsets.ISO_8859_1), contentType)
    }
    return parts
}

private fun JsonObject.str(name: String): String? =
    get(name)?.takeIf { it.isJsonPrimitive }?.asString
