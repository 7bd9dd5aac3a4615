/*
 * The landing page of a self-owned ad: opens extra "adUrl". The ad's ids (adId, positionId,
 * materialId, frontSessionId) come along for the page's own reports and are not read here.
 */
package com.prirovio.fundesktopcomponent.mine.view

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseActivity

class AdWebActivity : BaseActivity() {

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        sink(null)
        findViewById<TextView>(R.id.titleTv).text = getString(R.string.splash_ad)
        findViewById<android.view.View>(R.id.backIv).setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        webView = findViewById(R.id.webview)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        intent.getStringExtra("adUrl")?.takeIf { it.isNotBlank() }?.let { webView.loadUrl(it) }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (webView.canGoBack()) webView.goBack() else finish()
            }
        })
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
