package com.prirovio.fundesktopcomponent.mine

import android.content.Context
import android.os.Looper
import android.view.View
import java.time.Duration
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfo
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.util.Constant
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.AccountState
import standin.server.StandInServer
import standin.server.accountRoutes
import standin.server.accounts
import standin.server.mineRoutes

/** A stand-in server with the account and mine routes, and a user signed in on it as the app would be. */
class MineTestSupport {
    val server: StandInServer = StandInServer().accountRoutes().mineRoutes().start()
    val context: Context get() = RuntimeEnvironment.getApplication()
    lateinit var user: AccountState.User

    init {
        RetrofitClient.baseUrl = server.baseUrl
    }

    fun signIn(mobile: String = "13800001234"): AccountState.User {
        user = server.accounts.mobileUser(mobile)
        Constant.token = server.accounts.issueToken(user)
        Constant.uid = user.id
        UserInfoCache.cache(context, UserInfo(id = user.id, nickName = user.nickName, mobile = mobile))
        return user
    }

    fun stop() {
        server.stop()
        RetrofitClient.baseUrl = null
        Constant.token = ""
        Constant.uid = ""
        UserInfoCache.clear(context)
    }

    /** A tap: a second passes first, as between real taps (the app drops taps within 800 ms of app start or the last one). */
    fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper until the condition holds (server calls run on other threads). */
    fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        assertTrue("timed out waiting for $what", condition())
    }
}
