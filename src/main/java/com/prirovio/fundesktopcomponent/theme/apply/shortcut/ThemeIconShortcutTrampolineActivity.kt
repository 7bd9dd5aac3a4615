/*
 * createLaunchIntent builds the shortcut's intent, carrying the target package and a display name
 * as extras. onCreate reads them back. When the package manager has a launch intent for that
 * package, it starts it in a new task; otherwise it shows a toast. It finishes in every case.
 */
package com.prirovio.fundesktopcomponent.theme.apply.shortcut

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.prirovio.fundesktopcomponent.widget.MyToast

/**
 * Target of a pinned theme icon: opens the app the icon stands for, or says it is not installed,
 * and closes at once.
 */
class ThemeIconShortcutTrampolineActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pkg = intent.getStringExtra(EXTRA_PACKAGE_NAME).orEmpty()
        // An empty name falls back to the package name, so the toast still names something.
        val appName = intent.getStringExtra(EXTRA_APP_NAME).orEmpty().ifEmpty { pkg }
        val launch = if (pkg.isEmpty()) null else packageManager.getLaunchIntentForPackage(pkg)
        if (launch != null) {
            // This activity can be started from the launcher, so the target app is started with
            // NEW_TASK.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(launch)
        } else {
            MyToast(this, "未安装$appName").show()
        }
        finish()
    }

    companion object {
        const val EXTRA_PACKAGE_NAME = "package_name"
        const val EXTRA_APP_NAME = "app_name"

        fun createLaunchIntent(context: Context, packageName: String, appName: String): Intent =
            Intent(context, ThemeIconShortcutTrampolineActivity::class.java).apply {
                // Launcher shortcuts need an intent with an action set, so ACTION_VIEW is given
                // even though no data is attached.
                action = Intent.ACTION_VIEW
                putExtra(EXTRA_PACKAGE_NAME, packageName)
                putExtra(EXTRA_APP_NAME, appName)
                // CLEAR_TASK together with NEW_TASK clears any existing task of this activity
                // before it starts.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
    }
}
