package com.prirovio.fundesktopcomponent.base

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.prirovio.fundesktopcomponent.widget.LoadingDialog
import com.prirovio.fundesktopcomponent.widget.MyToast

/** The app's activities: context, inflater, status bar, toasts and the loading dialog. */
abstract class BaseActivity : AppCompatActivity() {

    @Suppress("PropertyName")
    val TAG: String = javaClass.simpleName
    lateinit var mContext: Context
    lateinit var mLayoutInflater: LayoutInflater
    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        mContext = this
        mLayoutInflater = LayoutInflater.from(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * Immersive status bar: the content draws under a transparent status bar. With a [topView],
     * that view is padded by the status bar's height so it stays readable.
     */
    fun sink(topView: View?) {
        if (!::mContext.isInitialized) {
            mContext = this
            mLayoutInflater = LayoutInflater.from(this)
        }
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        topView?.let { view ->
            val top = view.paddingTop
            ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
                val bar = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                v.setPadding(v.paddingLeft, top + bar, v.paddingRight, v.paddingBottom)
                insets
            }
        }
    }

    /** Status bar in [color] ("#RRGGBB"), with dark icons when [lightStatusBar]. */
    fun customColorMode(activity: Activity, color: String, lightStatusBar: Boolean) {
        activity.window.statusBarColor = Color.parseColor(color)
        WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            .isAppearanceLightStatusBars = lightStatusBar
    }

    fun toast(message: String) = MyToast(this, message).show()

    fun toastShort(message: String) = MyToast(this, message).show()

    fun showLoadingDialog(message: String = "") {
        if (isFinishing || isDestroyed) return
        val dialog = loadingDialog ?: LoadingDialog(this, message).also { loadingDialog = it }
        dialog.setMessage(message)
        if (!dialog.isShowing) dialog.show()
    }

    fun dismissLoadingDialog() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    override fun onDestroy() {
        dismissLoadingDialog()
        loadingDialog = null
        super.onDestroy()
    }
}
