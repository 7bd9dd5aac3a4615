/*
 * The phone-bill payment page (a carrier's H5 page the server matched to the user's phone). It runs
 * in a task of its own so it survives while the user confirms by SMS; the home page closes that
 * task on exit (finishKeepAliveTaskIfNeeded). Leaving it after the page failed to load, or once the
 * day's launches say the user is stuck (HuafeiPayLaunchStore), leads on to the app's own VIP page.
 */
package com.prirovio.fundesktopcomponent.mine

import android.content.Intent
import android.os.Bundle
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.mine.util.HuafeiPayLaunchStore
import java.lang.ref.WeakReference

class H5OpenVIP2Activity : BaseActivity() {

    private lateinit var webView: WebView
    private var loadFailed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_h5_open_vip)
        sink(null)
        current = WeakReference(this)
        webView = findViewById(R.id.webview)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (request.isForMainFrame) {
                    loadFailed = true
                    HuafeiPayLaunchStore.markPaymentFailed(this@H5OpenVIP2Activity)
                }
            }
        }
        intent.getStringExtra(EXTRA_URL)?.let { webView.loadUrl(it) }
        findViewById<android.view.View>(R.id.backIv).setOnClickListener { leave() }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (webView.canGoBack()) webView.goBack() else leave()
            }
        })
    }

    private fun leave() {
        if (loadFailed || HuafeiPayLaunchStore.shouldJumpToThirdPayOnBack(this)) {
            startActivity(
                Intent(this, UserVipActivity::class.java)
                    .putExtra("sourceFeature", intent.getStringExtra("sourceFeature"))
                    .putExtra("isH5OpenFailure", loadFailed)
                    .putExtra("isH5OpenClose", !loadFailed)
            )
        }
        finish()
    }

    override fun onDestroy() {
        if (current?.get() === this) current = null
        webView.destroy()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_URL = "url"
        private var current: WeakReference<H5OpenVIP2Activity>? = null

        /** Closes the payment page's task if one is still open. */
        fun finishKeepAliveTaskIfNeeded() {
            current?.get()?.takeIf { !it.isFinishing }?.finishAndRemoveTask()
            current = null
        }
    }
}
