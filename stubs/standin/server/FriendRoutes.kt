/*
 * Stand-in for the app server's friend and invite routes (matrix/app/user/invite/v1/…): the friend
 * list, removing a friend, creating a friend invite code, looking up a code's inviter and accepting
 * an invitation. State lives in memory per server. A code belongs to the user who created it and can
 * be accepted once, by someone else; accepting makes the two friends both ways; removing a friend
 * ends it for both. The caller is found from its login token (AccountRoutes' currentUser).
 */
package standin.server

import com.google.gson.JsonObject
import java.security.SecureRandom
import java.util.WeakHashMap

/** The friendships and invite codes of one stand-in server. */
class FriendState {

    class Invite(val code: String, val inviterId: String, val bizType: String) {
        var acceptedBy: String? = null
    }

    private val random = SecureRandom()
    private val friends = HashMap<String, LinkedHashSet<String>>()
    private val invites = HashMap<String, Invite>()

    @Synchronized
    fun friendIds(userId: String): List<String> = friends[userId]?.toList().orEmpty()

    @Synchronized
    fun areFriends(a: String, b: String): Boolean = friends[a]?.contains(b) == true

    @Synchronized
    fun makeFriends(a: String, b: String) {
        friends.getOrPut(a) { LinkedHashSet() }.add(b)
        friends.getOrPut(b) { LinkedHashSet() }.add(a)
    }

    /** Ends the friendship both ways; false when the two were not friends. */
    @Synchronized
    fun remove(a: String, b: String): Boolean {
        val removed = friends[a]?.remove(b) == true
        friends[b]?.remove(a)
        return removed
    }

    /** A new code of eight letters and digits, owned by the inviter. */
    @Synchronized
    fun newInvite(inviterId: String, bizType: String): Invite {
        var code: String
        do {
            code = (1..8).map { CODE_CHARS[random.nextInt(CODE_CHARS.length)] }.joinToString("")
        } while (invites.containsKey(code))
        return Invite(code, inviterId, bizType).also { invites[code] = it }
    }

    @Synchronized
    fun invite(code: String, bizType: String): Invite? = invites[code]?.takeIf { it.bizType == bizType }

    /** Marks the invite as accepted by the user and makes both friends; false if it was accepted already. */
    @Synchronized
    fun accept(invite: Invite, userId: String): Boolean {
        if (invite.acceptedBy != null) return false
        invite.acceptedBy = userId
        makeFriends(invite.inviterId, userId)
        return true
    }

    companion object {
        private const val CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        const val BIZ_FRIEND = "FRIEND"
        const val ACCEPT = 1
    }
}

private val friendStates = WeakHashMap<StandInServer, FriendState>()

val StandInServer.friends: FriendState
    get() = synchronized(friendStates) { friendStates.getOrPut(this) { FriendState() } }

/** The text a created code comes back as: the invite message with its link (what "复制口令" copies). */
fun StandInServer.inviteText(code: String): String =
    "【复制本条消息】来趣图壁纸加我为好友，一起把日常贴上彼此桌面～打开邀请：${baseUrl}invite?invite=$code"

fun StandInServer.friendRoutes(): StandInServer = apply {
    route("GET", "matrix/app/user/invite/v1/friends") { call ->
        val user = call.currentUser() ?: return@route fail(401, "登录已失效，请重新登录")
        ok(friends.friendIds(user.id).map { id ->
            val friend = accounts.user(id)
            mapOf("userId" to id, "nickName" to friend?.nickName, "avatar" to friend?.avatar)
        })
    }

    route("POST", "matrix/app/user/invite/v1/friends/remove") { call ->
        val user = call.currentUser() ?: return@route fail(401, "登录已失效，请重新登录")
        val friendId = call.json().asJsonObject.str("friendUserId")?.trim()
        if (friendId.isNullOrEmpty()) return@route fail(400, "缺少好友标识")
        if (!friends.remove(user.id, friendId)) return@route fail(400, "TA不是你的好友")
        ok(null)
    }

    route("POST", "matrix/app/user/invite/v1/invite-code") { call ->
        val user = call.currentUser() ?: return@route fail(401, "登录已失效，请重新登录")
        val bizType = call.json().asJsonObject.str("bizType")
        if (bizType != FriendState.BIZ_FRIEND) return@route fail(400, "不支持的邀请类型")
        ok(inviteText(friends.newInvite(user.id, bizType).code))
    }

    route("GET", "matrix/app/user/invite/v1/inviter") { call ->
        val invite = friends.invite(call.query["inviteCode"]?.trim().orEmpty(), call.query["bizType"].orEmpty())
            ?: return@route fail(404, "邀请不存在")
        val inviter = accounts.user(invite.inviterId) ?: return@route fail(404, "邀请不存在")
        ok(mapOf("userId" to inviter.id, "nickName" to inviter.nickName, "avatar" to inviter.avatar))
    }

    route("POST", "matrix/app/user/invite/v1/invitation/respond") { call ->
        val user = call.currentUser() ?: return@route fail(401, "登录已失效，请重新登录")
        val body = call.json().asJsonObject
        val invite = friends.invite(body.str("inviteCode")?.trim().orEmpty(), body.str("bizType").orEmpty())
            ?: return@route fail(404, "邀请不存在")
        if (body.get("acceptStatus")?.takeIf { it.isJsonPrimitive }?.asInt != FriendState.ACCEPT) {
            return@route fail(400, "不支持的操作")
        }
        when {
            invite.inviterId == user.id -> fail(400, "不能接受自己的邀请")
            invite.acceptedBy != null -> fail(400, "该邀请已被接受")
            friends.areFriends(invite.inviterId, user.id) -> fail(400, "你们已经是好友了")
            !friends.accept(invite, user.id) -> fail(400, "该邀请已被接受")
            else -> ok(invite.inviterId)
        }
    }
}

private fun JsonObject.str(name: String): String? =
    get(name)?.takeIf { it.isJsonPrimitive }?.asString
