/*
 * Holds the current anonymous and login ids and persists them in the queue's KV store. It also
 * keeps a capped record of login ids that already triggered a TrackSignup. loadOrCreate must run
 * first: until then anonymousId is an empty string and loginId is null. login, logout and
 * resetAnonymousId update memory and KV together, and logout and resetAnonymousId also clear the
 * bind marks.
 */
package com.telmelio.ability.tracking.identity

import com.telmelio.ability.tracking.queue.EventQueue
import com.telmelio.ability.tracking.util.UuidV7

import org.json.JSONArray

/** 管理设备匿名 ID、登录 ID 和已发送的 TrackSignup 标记。 */
class IdentityStore(
    private val queue: EventQueue,
    private val uuid: UuidV7,
) {
    /**
     * Volatile so that readers on other threads see the latest ids; only this class assigns them.
     */
    @Volatile
    var anonymousId: String = ""
        private set

    @Volatile
    var loginId: String? = null
        private set

    val bindMarks = IdentityBindMarks(queue)

    private val signupEmittedLoginIds = LinkedHashSet<String>()

    fun loadOrCreate() {
        var anon = queue.getKv(KEY_ANONYMOUS)
        // A missing or blank stored id is replaced by a new v4 id and saved, so the same anonymous
        // id is reused on later loads.
        if (anon.isNullOrBlank()) {
            anon = uuid.nextV4()
            queue.putKv(KEY_ANONYMOUS, anon)
        }
        anonymousId = anon
        loginId = queue.getKv(KEY_LOGIN)
        restoreSignupSet()
    }

    val distinctId: String
        get() = loginId ?: anonymousId

    fun resetAnonymousId() {
        // The login id stays as it is; only the anonymous id and the bind marks change.
        val newAnon = uuid.nextV4()
        anonymousId = newAnon
        queue.putKv(KEY_ANONYMOUS, newAnon)
        // 匿名标识变化后旧的绑定标记失效。
        bindMarks.clear()
    }

    /** 仅测试用：强制指定匿名 ID */
    fun forceAnonymousIdForTesting(id: String) {
        anonymousId = id
        queue.putKv(KEY_ANONYMOUS, id)
    }

    /** Returns (identityChanged, shouldEmitTrackSignup). */
    fun login(newLoginId: String, emitSignup: Boolean): Pair<Boolean, Boolean> {
        // Logging in again with the current id changes nothing and returns (false, false).
        if (newLoginId == loginId) return false to false
        val wasAnonymous = loginId == null
        loginId = newLoginId
        queue.putKv(KEY_LOGIN, newLoginId)
        // TrackSignup is requested only when emitSignup is set, the user was anonymous, and this
        // id has not signed up before; switching from one login id to another returns (true,
        // false).
        val emit = emitSignup && wasAnonymous && !signupEmittedLoginIds.contains(newLoginId)
        if (emit) {
            addSignupId(newLoginId)
            persistSignupSet()
        }
        return true to emit
    }

    fun logout() {
        // The signup record is kept, so logging the same id in again later does not request
        // another TrackSignup.
        loginId = null
        queue.removeKv(KEY_LOGIN)
        // 登出后清空绑定标记。
        bindMarks.clear()
    }

    fun identitiesMap(): Map<String, String> {
        // The anonymous id always comes first and account is added only while logged in, giving
        // for example {anonymous=A, account=U}.
        val map = linkedMapOf("anonymous" to anonymousId)
        loginId?.let { map["account"] = it }
        return map
    }

    private fun restoreSignupSet() {
        signupEmittedLoginIds.clear()
        queue.getKv(KEY_SIGNUP_EMITTED_IDS)?.let { raw ->
            if (raw.isNotBlank()) {
                try {
                    val arr = JSONArray(raw)
                    for (i in 0 until arr.length()) {
                        val id = arr.optString(i, "")
                        if (id.isNotEmpty()) addSignupId(id)
                    }
                } catch (_: Throwable) {
                    // 损坏的 KV 值，按空集处理。
                }
            }
        }
        // 迁移旧版本二值 signup_emitted 标记，防止升级后产生重复 TrackSignup。
        if (queue.getKv(KEY_SIGNUP_EMITTED_LEGACY) == "1") {
            // Under the legacy flag, the stored login id is treated as already signed up, and the
            // flag is removed once the set has been saved.
            loginId?.takeIf { it.isNotBlank() }?.let { addSignupId(it) }
            persistSignupSet()
            queue.removeKv(KEY_SIGNUP_EMITTED_LEGACY)
        }
    }

    private fun addSignupId(id: String) {
        signupEmittedLoginIds.add(id)
        // 超出容量上限时移除最早插入的条目。
        val it = signupEmittedLoginIds.iterator()
        // With a cap of 100, the 101st id pushes out the oldest recorded one, which could then
        // trigger a TrackSignup again.
        while (signupEmittedLoginIds.size > MAX_SIGNUP_IDS && it.hasNext()) {
            it.next()
            it.remove()
        }
    }

    private fun persistSignupSet() {
        val arr = JSONArray()
        for (id in signupEmittedLoginIds) arr.put(id)
        queue.putKv(KEY_SIGNUP_EMITTED_IDS, arr.toString())
    }

    companion object {
        const val KEY_ANONYMOUS = "anonymous_id"
        const val KEY_LOGIN = "login_id"
        const val KEY_SIGNUP_EMITTED_IDS = "signup_emitted_ids"
        const val KEY_SIGNUP_EMITTED_LEGACY = "signup_emitted"
        const val MAX_SIGNUP_IDS = 100
    }
}
