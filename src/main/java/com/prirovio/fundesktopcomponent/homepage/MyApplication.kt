package com.prirovio.fundesktopcomponent.homepage

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.prirovio.fundesktopcomponent.R
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** The application: a process-wide context and the WeChat API that sharing uses. */
class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        context = this
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), true).also {
            it.registerApp(getString(R.string.wx_app_id))
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context
        var wxApi: IWXAPI? = null
    }
}
