package com.prirovio.fundesktopcomponent

import android.app.Activity
import android.widget.RadioGroup
import com.prirovio.fundesktopcomponent.homepage.home.HomePageActivity
import com.prirovio.fundesktopcomponent.homepage.home.StartSupport
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.server.StandInServer

/**
 * The start command (see README): runs the app under Robolectric as Android starts it. The stand-in
 * server runs in-process and the app is pointed at it before the application is created; then the
 * manifest's launcher activity is started by its intent, the consent is given, and every screen the
 * start-up reaches (splash, home and its four tabs) is saved as a PNG under target/screens.
 * Not a test: run it with `mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    companion object {
        private lateinit var server: StandInServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = StartSupport.server()
            StartSupport.useServer(server)
            println("AppStart: stand-in server at ${server.baseUrl}")
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = StartSupport.stop(server)
    }

    @Test
    fun start() {
        StartSupport.addTracking(server)
        val launcher = StartSupport.launcherIntent()
        println("AppStart: launcher ${launcher.component?.className}")
        val splash = StartSupport.start(launcher)
        var n = 0
        fun shot(view: android.view.View, name: String) =
            println("AppStart: screen " + StartSupport.screenshot(view, "%02d-%s".format(++n, name)).path)

        shot(splash.window.decorView, "splash")
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { consent ->
            shot(consent.window!!.decorView, "splash-consent")
            StartSupport.tap(consent.findViewById(R.id.confirmTv))
        }
        var activity: Activity = splash
        // Follows each screen the start-up opens until the home screen.
        while (activity !is HomePageActivity) {
            val from = activity
            StartSupport.waitFor("the screen after ${from.javaClass.simpleName}") {
                shadowOf(from).peekNextStartedActivity() != null
            }
            activity = StartSupport.start(shadowOf(from).nextStartedActivity)
            StartSupport.settle(1500)
            shot(activity.window.decorView, activity.javaClass.simpleName)
        }
        val tabs = activity.findViewById<RadioGroup>(R.id.radioGroup)
        for (i in 0 until tabs.childCount) {
            val button = tabs.getChildAt(i)
            tabs.check(button.id)
            activity.supportFragmentManager.executePendingTransactions()
            StartSupport.settle(1500)
            shot(activity.window.decorView, "home-tab-" + activity.resources.getResourceEntryName(button.id))
        }
        println("AppStart: reached ${activity.javaClass.simpleName}; screens in target/screens")
    }
}
