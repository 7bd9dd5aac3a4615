/*
 * Shows one web page (agreements, FAQ, equity pages): extras "title" and "url". Back goes back in
 * the page's history first.
 */
package com.prirovio.fundesktopcomponent.mine.view

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseActivity

class WebActivity : BaseActivity() {

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        sink(null)
        // A missing title extra shows as empty text, not the text "null".
        findViewById<TextView>(R.id.titleTv).text = intent.getStringExtra("title").orEmpty()
        // Going through the dispatcher gives the back icon the same history-first handling as the
        // system back gesture.
        findViewById<android.view.View>(R.id.backIv).setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        webView = findViewById(R.id.webview)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        // Without a url extra the view stays blank, and the screen is not closed.
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
        // The callback is tied to this activity's lifecycle and is always enabled, so it replaces
        // the default finish-on-back.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (webView.canGoBack()) webView.goBack() else finish()
            }
        })
    }

    override fun onDestroy() {
        // webView is assigned in onCreate with no early return, so the lateinit is set by the time
        // this runs.
        webView.destroy()
        super.onDestroy()
    }
}
