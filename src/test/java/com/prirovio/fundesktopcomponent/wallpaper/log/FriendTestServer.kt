package com.prirovio.fundesktopcomponent.wallpaper.log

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
import standin.server.friendRoutes
import standin.server.reportRoutes

/** The stand-in server with the account, report and friend routes, and users logged in by test code. */
class FriendTestServer {
    val server: StandInServer = StandInServer().accountRoutes().reportRoutes().friendRoutes().start()
    private val context: Context get() = RuntimeEnvironment.getApplication()

    init {
        RetrofitClient.baseUrl = server.baseUrl
    }

    fun user(mobile: String, nickName: String): AccountState.User =
        server.accounts.mobileUser(mobile).also { it.nickName = nickName }

    /** Logs the app in as the user, as a finished login leaves it: token and cached user. */
    fun logIn(user: AccountState.User) {
        Constant.token = server.accounts.issueToken(user)
        Constant.uid = user.id
        UserInfoCache.cache(context, UserInfo(id = user.id, nickName = user.nickName, mobile = user.mobile))
    }

    fun logOut() {
        Constant.token = ""
        UserInfoCache.clear(context)
    }

    fun stop() {
        logOut()
        server.stop()
        RetrofitClient.baseUrl = null
    }

    /** A tap: the clock moves on first, so the app's 800 ms single-click guard lets it through. */
    fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(view.performClick())
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        assertTrue("timed out waiting for $what", condition())
    }
}
