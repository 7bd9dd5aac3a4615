package com.prirovio.fundesktopcomponent.homepage.home

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.util.Constant
import java.io.File
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfo
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import standin.server.AccountState
import standin.server.StandInServer
import standin.server.accounts
import standin.server.accountRoutes
import standin.server.friendRoutes
import standin.server.homeRoutes
import standin.server.logCanvasRoutes
import standin.server.mineRoutes
import standin.server.reportRoutes
import standin.server.themeRoutes
import standin.server.trackingRoutes
import standin.server.vipRoutes
import standin.server.wallpaperRoutes
import standin.server.weatherRoutes
import standin.server.widgetRoutes

/** The stand-in server with every area's routes, and what the start tests and the start command share. */
object StartSupport {

    fun server(): StandInServer =
        StandInServer().accountRoutes().reportRoutes().mineRoutes().vipRoutes().friendRoutes()
            .logCanvasRoutes().wallpaperRoutes().widgetRoutes().weatherRoutes().homeRoutes().themeRoutes().start()

    /** The tracking ingest route, which needs the app's ingest token (so only once the application exists). */
    fun addTracking(server: StandInServer) {
        server.trackingRoutes(RuntimeEnvironment.getApplication().getString(R.string.ability_tracking_ingest_token))
    }

    /** Points the app at the server and forgets any earlier login (tests share one process). */
    fun useServer(server: StandInServer) {
        RetrofitClient.baseUrl = server.baseUrl
        Constant.token = ""
        Constant.uid = ""
    }

    /** Logs the app in as the server's user of [mobile], as a finished login leaves it: token, uid and cached user. */
    fun logIn(server: StandInServer, mobile: String): AccountState.User {
        val user = server.accounts.mobileUser(mobile)
        Constant.token = server.accounts.issueToken(user)
        Constant.uid = user.id
        UserInfoCache.cache(RuntimeEnvironment.getApplication(), UserInfo(id = user.id, nickName = user.nickName, mobile = mobile))
        return user
    }

    fun stop(server: StandInServer) {
        server.stop()
        RetrofitClient.baseUrl = null
        Constant.token = ""
        Constant.uid = ""
    }

    /** The launcher intent, its class resolved from the manifest as Android does. */
    fun launcherIntent(): Intent {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(intent, 0).single().activityInfo
        return intent.setClassName(info.packageName, info.name)
    }

    /** Starts the activity an intent names, through its whole start-up (create, start, resume, visible). */
    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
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

    /** Lets the main looper run for a while, so answers from the server arrive and are drawn. */
    fun settle(millis: Long = 600) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** A tap the screens' single-click guard lets through. */
    fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(view.performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Draws the view (laid out at its window size) into a PNG under target/screens. */
    fun screenshot(view: View, name: String): File {
        if (view.width == 0 || view.height == 0) {
            val dm = view.resources.displayMetrics
            view.measure(
                View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY)
            )
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        val dir = File("target/screens").apply { mkdirs() }
        val file = File(dir, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
