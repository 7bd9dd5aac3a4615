/*
 * A shared fixture for the mine tests. Constructing it starts a StandInServer with account and
 * mine routes and points RetrofitClient at it. signIn logs a user in through StartSupport and
 * keeps it in user. stop must run after each test to stop the server and clear the cached user
 * info.
 */
package com.prirovio.fundesktopcomponent.mine

import android.content.Context
import android.view.View
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.homepage.home.StartSupport
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import org.robolectric.RuntimeEnvironment
import standin.server.AccountState
import standin.server.StandInServer
import standin.server.accountRoutes
import standin.server.mineRoutes

/** A stand-in server with the account and mine routes, and a user signed in on it as the app would be. */
class MineTestSupport {
    val server: StandInServer = StandInServer().accountRoutes().mineRoutes().start()
    val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Set only by signIn; reading it earlier throws.
     */
    lateinit var user: AccountState.User

    init {
        RetrofitClient.baseUrl = server.baseUrl
    }

    /**
     * Without an argument every test signs in with the same mobile.
     */
    fun signIn(mobile: String = "13800001234"): AccountState.User = StartSupport.logIn(server, mobile).also { user = it }

    fun stop() {
        StartSupport.stop(server)
        UserInfoCache.clear(context)
    }

    fun tap(view: View) = StartSupport.tap(view)

    fun waitUntil(what: String, condition: () -> Boolean) = StartSupport.waitFor(what, condition)
}
