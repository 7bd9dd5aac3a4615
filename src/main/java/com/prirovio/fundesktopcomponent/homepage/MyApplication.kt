/*
 * Assigns the companion context first in onCreate, then sets up tracking with RetrofitClient's
 * base URL or the string-resource fallback, then creates and registers the WeChat API. wxApi stays
 * null until this has run.
 */
package com.prirovio.fundesktopcomponent.homepage

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.tracking.AbilityTrackingHelper
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** The application: a process-wide context and the WeChat API that sharing uses. */
class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        context = this
        AbilityTrackingHelper.setup(this, RetrofitClient.baseUrl ?: getString(R.string.api_base_url))
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), true).also {
            it.registerApp(getString(R.string.wx_app_id))
        }
    }

    companion object {
        /**
         * The lint warning is suppressed; the stored object is the Application itself.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context
        var wxApi: IWXAPI? = null
    }
}
