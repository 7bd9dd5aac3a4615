/*
 * Builds a WebView in code with JavaScript and DOM storage on and loads
 * CustomerServiceHelper.chatUrl into it. A plain WebViewClient keeps link navigation inside this
 * view. start is the only entry point, and onDestroy tears the view down.
 */
package com.prirovio.fundesktopcomponent.mine.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.util.CustomerServiceHelper

/** 应用内在线客服（Chatwoot 渠道）：在 WebView 中打开客服配置给出的聊天页。 */
class CustomerChatActivity : BaseActivity() {

    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        this.webView = webView
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        val url = CustomerServiceHelper.chatUrl
        // A null or blank URL means no chat is configured, so the screen shows a toast and closes
        // instead of loading an empty page.
        if (url.isNullOrBlank()) {
            toast("客服暂不可用，请稍后再试")
            finish()
            return
        }
        webView.loadUrl(url)
    }

    override fun onDestroy() {
        // Destroying releases the page and its engine, and clearing the field leaves nothing
        // holding the destroyed view.
        webView?.destroy()
        webView = null
        super.onDestroy()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CustomerChatActivity::class.java))
        }
    }
}
