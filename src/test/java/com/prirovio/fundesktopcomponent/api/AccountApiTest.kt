/*
 * Exercises the account API end to end against a local StandInServer with account routes. Each
 * test starts a fresh server in setUp, points RetrofitClient at it, and clears the token, the uid
 * and the caches' in-memory state. After that, only what LoginInfoCache and UserInfoCache stored
 * through the Robolectric context can carry over. The tests cover a guest login whose token feeds
 * getUserInfo, refusal without a token, single-use SMS codes, and reloading the caches after a
 * simulated restart.
 */
package com.prirovio.fundesktopcomponent.api

import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.prirovio.fundesktopcomponent.homepage.login.bean.LoginInfoCache
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfo
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.util.Constant
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer
import standin.server.accountRoutes
import standin.server.accounts

@RunWith(RobolectricTestRunner::class)
class AccountApiTest {

    private lateinit var server: StandInServer
    private val context: Context get() = RuntimeEnvironment.getApplication()
    private val api get() = RetrofitClient.getInstance().apiService

    @Before
    fun setUp() {
        server = StandInServer().accountRoutes().start()
        // Every API call in these tests goes to this test's server until tearDown sets baseUrl
        // back to null.
        RetrofitClient.baseUrl = server.baseUrl
        Constant.token = ""
        Constant.uid = ""
        dropMemory()
    }

    @After
    fun tearDown() {
        server.stop()
        RetrofitClient.baseUrl = null
    }

    /** What a new process sees: nothing in memory, only what the caches stored. */
    private fun dropMemory() {
        Constant.token = ""
        for ((cls, names) in listOf(
            LoginInfoCache::class.java to listOf("memory"),
            UserInfoCache::class.java to listOf("memory", "loaded")
        )) for (name in names) {
            // Reflection reaches the caches' static fields, and set(null, ...) works only because
            // they are static. Primitive booleans are reset to false, since a primitive field
            // cannot hold null; every other listed field becomes null.
            val f = cls.getDeclaredField(name).apply { isAccessible = true }
            f.set(null, if (f.type == Boolean::class.javaPrimitiveType) false else null)
        }
    }

    @Test
    fun guestLoginTokenIsCarriedToGetUserInfo() = runBlocking {
        // As SettingActivity.logoutToGuest: guest login with the device fingerprint, cache the login.
        val login = api.guestLogin(ApiService.GuestLoginBody(channelParams = ApiService.ChannelParams(DeviceFingerprint.generate())))
        assertTrue(login.success)
        LoginInfoCache.cache(context, login.result)

        // With memory dropped, getUserInfo can succeed only if the token is read back from what
        // LoginInfoCache.cache stored. The later token assertion checks that it was loaded into
        // Constant.token on the way.
        dropMemory()
        val info = api.getUserInfo()
        assertTrue(info.message, info.success)
        assertEquals(login.result.userId, info.result.id)
        assertEquals(login.result.accessToken, Constant.token)
        // Membership is not handed out by logging in.
        assertEquals(1, info.result.memberStatus)
    }

    @Test
    fun getUserInfoWithoutTokenIsRefused() = runBlocking {
        // Cleared storage, together with the memory reset done in setUp, leaves no token at all,
        // so the server answers with code 401.
        LoginInfoCache.clear(context)
        val info = api.getUserInfo()
        assertFalse(info.success)
        assertEquals(401, info.code)
    }

    @Test
    fun smsLoginAcceptsOnlyTheIssuedCodeOnce() = runBlocking {
        val mobile = "13800138000"
        assertTrue(api.getVerifyCode(ApiService.GetVerifyCodeBody(mobile)).success)
        val code = server.accounts.issuedCode(mobile)!!
        // Picked so it can never equal the issued code: if the server issued 123456, the wrong
        // guess becomes 654321.
        val wrong = if (code == "123456") "654321" else "123456"
        fun body(c: String) = ApiService.CodeLoginBody(channelParams = ApiService.CodeLoginChannelParams(mobile, c))

        assertFalse(api.codeLogin(body(wrong)).success)
        val ok = api.codeLogin(body(code))
        assertTrue(ok.success)
        assertTrue(ok.result!!.accessToken.isNotBlank())
        // Reusing the code that was just accepted fails, so a code is used up by its first
        // successful login.
        assertFalse(api.codeLogin(body(code)).success)
    }

    @Test
    fun loginCachesSurviveProcessRestart() {
        // memberStatus 2 is the value that isVip reports as a member in the assertion below.
        UserInfoCache.cache(context, UserInfo(id = "42", nickName = "n", memberStatus = 2))
        dropMemory()
        assertTrue(UserInfoCache.isLogin())
        assertTrue(UserInfoCache.isVip())
        assertEquals("42", UserInfoCache.getCache(context)?.id)

        // After clearing storage and dropping memory, nothing is left to reload, so isLogin must
        // turn false.
        UserInfoCache.clear(context)
        dropMemory()
        assertFalse(UserInfoCache.isLogin())
    }
}
