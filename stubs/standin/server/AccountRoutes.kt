/*
 * Stand-in for the app server's account routes (api/app/v1/…): guest login, SMS code and SMS login,
 * getUserInfo and updateUserInfo, account deletion (its own code, then logout/user), and the account's
 * WeChat auto-renew contract (matrix/app/pay/wechat/sign/subscription and cancel). State lives in memory
 * per server: users, issued SMS codes and login tokens. A token comes only from a login; getUserInfo/updateUserInfo read it from the
 * `Authorization: Bearer <token>` header (the app's TokenInterceptor). Membership is never granted
 * here: memberStatus stays as the pay flow leaves it (1 = not a member). Nothing here signs a contract either
 * (no payment completes); only cancelling one sets contractSigned back to 0.
 */
package standin.server

import com.google.gson.JsonObject
import java.security.SecureRandom
import java.util.UUID
import java.util.WeakHashMap

/** The accounts of one stand-in server. */
class AccountState {

    class User(
        val id: String,
        var mobile: String? = null,
        var guestId: String? = null,
        var nickName: String = "",
        var avatar: String? = null,
        var memberStatus: Int = 1,
        var memberExpireTime: String? = null,
        var memberType: Int = 0,
        var currentMemberType: String = ""
    ) {
        /** 1 while a WeChat auto-renew contract is signed; a signed account holds its contract's sign order id. */
        var contractSigned: Int = 0
            set(value) {
                field = value
                signOrderId = if (value == 1) signOrderId ?: ("SIGN" + UUID.randomUUID().toString().take(8)) else null
            }

        var signOrderId: String? = null
            private set
    }

    private class IssuedCode(val code: String, val expiresAt: Long)

    private val random = SecureRandom()
    private val users = LinkedHashMap<String, User>()
    private val tokens = HashMap<String, String>()
    private val codes = HashMap<String, IssuedCode>()
    private var lastId = 100000

    @Synchronized
    fun guestUser(guestId: String): User =
        users.values.firstOrNull { it.guestId == guestId && it.mobile == null } ?: newUser().also { it.guestId = guestId }

    @Synchronized
    fun mobileUser(mobile: String): User =
        users.values.firstOrNull { it.mobile == mobile } ?: newUser().also {
            it.mobile = mobile
            it.nickName = "用户" + mobile.takeLast(4)
        }

    private fun newUser(): User {
        val id = (++lastId).toString()
        return User(id).also { users[id] = it }
    }

    /** A fresh token for the user; earlier tokens of the user stay valid until it logs in elsewhere. */
    @Synchronized
    fun issueToken(user: User): String = UUID.randomUUID().toString().replace("-", "").also { tokens[it] = user.id }

    @Synchronized
    fun userForToken(token: String?): User? = token?.let { tokens[it] }?.let { users[it] }

    @Synchronized
    fun user(id: String): User? = users[id]

    /** Deletes the account: its tokens stop working, and a later login of its mobile makes a new user. */
    @Synchronized
    fun remove(user: User) {
        users.remove(user.id)
        tokens.values.removeAll { it == user.id }
    }

    /** Issues a six-digit code for the mobile, valid for five minutes; a newer code replaces it. */
    @Synchronized
    fun issueCode(mobile: String, now: Long = System.currentTimeMillis()): String {
        val code = (random.nextInt(900000) + 100000).toString()
        codes[mobile] = IssuedCode(code, now + CODE_TTL_MS)
        return code
    }

    /** The code last issued to the mobile and still unused (what the SMS would show). */
    @Synchronized
    fun issuedCode(mobile: String): String? = codes[mobile]?.code

    /** True once for the code issued to the mobile, if it has not expired; the code is then spent. */
    @Synchronized
    fun consumeCode(mobile: String, code: String, now: Long = System.currentTimeMillis()): Boolean {
        val issued = codes[mobile] ?: return false
        if (now > issued.expiresAt) {
            codes.remove(mobile)
            return false
        }
        if (issued.code != code) return false
        codes.remove(mobile)
        return true
    }

    companion object {
        const val CODE_TTL_MS = 5 * 60 * 1000L
        val MOBILE = Regex("^1[3-9]\\d{9}$")
    }
}

private val accountStates = WeakHashMap<StandInServer, AccountState>()

/** This server's accounts (other route files find the caller with userForToken). */
val StandInServer.accounts: AccountState
    get() = synchronized(accountStates) { accountStates.getOrPut(this) { AccountState() } }

/** The bearer token of a call, if it has one. */
fun StandInServer.Call.bearerToken(): String? =
    header("Authorization")?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")?.trim()?.ifBlank { null }

/** The user the call's token belongs to, or null. */
fun StandInServer.Call.currentUser(): AccountState.User? = server.accounts.userForToken(bearerToken())

fun StandInServer.accountRoutes(): StandInServer = apply {
    // The login code and the account-deletion code are issued alike.
    for (path in listOf("api/app/v1/sendVerifyCode", "api/app/v1/sendLoginOutVerifyCode")) route("POST", path) { call ->
        val mobile = call.json().asJsonObject.str("mobile")
        if (mobile == null || !AccountState.MOBILE.matches(mobile)) return@route fail(400, "手机号格式不正确")
        val code = accounts.issueCode(mobile)
        println("stand-in SMS to $mobile: $code")
        ok(null)
    }

    route("POST", "api/app/v1/login") { call ->
        val body = call.json().asJsonObject
        val params = body.get("channelParams")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val user = when (body.str("channelCode")) {
            "GUEST" -> {
                val guestId = params.str("guestId")?.ifBlank { null } ?: return@route fail(400, "缺少游客标识")
                accounts.guestUser(guestId)
            }
            "SMS" -> {
                val mobile = params.str("mobile") ?: return@route fail(400, "手机号格式不正确")
                val code = params.str("verifyCode") ?: ""
                if (!accounts.consumeCode(mobile, code)) return@route fail(400, "验证码错误或已过期")
                accounts.mobileUser(mobile)
            }
            else -> return@route fail(400, "不支持的登录方式")
        }
        ok(mapOf("userId" to user.id, "accessToken" to accounts.issueToken(user)))
    }

    route("GET", "api/app/v1/getUserInfo") { call ->
        val user = call.currentUser() ?: return@route fail(401, "登录已失效，请重新登录")
        ok(user.toUserInfo())
    }

    route("POST", "api/app/v1/updateUserInfo") { call ->
        val user = call.currentUser() ?: return@route fail(401, "登录已失效，请重新登录")
        val body = call.json().asJsonObject
        val nickName = body.str("nickName")?.trim()
        val avatar = body.str("avatar")?.trim()
        if (nickName != null && (nickName.isEmpty() || nickName.length > 20)) return@route fail(400, "昵称长度需为1-20个字符")
        synchronized(accounts) {
            nickName?.let { user.nickName = it }
            avatar?.takeIf { it.isNotEmpty() }?.let { user.avatar = it }
        }
        ok(true)
    }

    route("POST", "api/app/v1/logout/user") { call ->
        val user = call.currentUser() ?: return@route fail(401, "登录已失效，请重新登录")
        val params = call.json().asJsonObject.get("channelParams")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val mobile = params.str("mobile")
        if (mobile == null || mobile != user.mobile) return@route fail(403, "手机号与当前账号不一致")
        if (!accounts.consumeCode(mobile, params.str("verifyCode") ?: "")) return@route fail(400, "验证码错误或已过期")
        accounts.remove(user)
        ok("")
    }

    route("GET", "matrix/app/pay/wechat/sign/subscription") { call ->
        val user = call.currentUser() ?: return@route fail(401, "登录已失效，请重新登录")
        if (call.query["userId"] != user.id) return@route fail(403, "用户不一致")
        ok(user.signOrderId?.let { mapOf("signOrderId" to it) })
    }

    route("POST", "matrix/app/pay/wechat/sign/cancel") { call ->
        val user = call.currentUser() ?: return@route fail(401, "登录已失效，请重新登录")
        val body = call.json().asJsonObject
        if (body.str("userId") != user.id) return@route fail(403, "用户不一致")
        synchronized(accounts) {
            if (user.signOrderId == null || body.str("signOrderId") != user.signOrderId) return@route fail(400, "未找到该签约")
            user.contractSigned = 0
        }
        ok("")
    }
}

private fun AccountState.User.toUserInfo(): Map<String, Any?> = mapOf(
    "id" to id,
    "nickName" to nickName,
    "avatar" to avatar,
    "mobile" to mobile,
    "memberStatus" to memberStatus,
    "memberExpireTime" to memberExpireTime,
    "memberType" to memberType,
    "currentMemberType" to currentMemberType,
    "contractSigned" to contractSigned
)

private fun JsonObject.str(name: String): String? =
    get(name)?.takeIf { it.isJsonPrimitive }?.asString
