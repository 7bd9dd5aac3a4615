package com.prirovio.fundesktopcomponent.wallpaper.log

import android.content.Context
import android.view.View
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.homepage.home.StartSupport
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.util.Constant
import org.robolectric.RuntimeEnvironment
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
        StartSupport.logIn(server, user.mobile!!)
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

    fun tap(view: View) = StartSupport.tap(view)

    fun waitFor(what: String, condition: () -> Boolean) = StartSupport.waitFor(what, condition)
}
