/*
 * Reports a wallpaper event through two channels. The new event name and the raw props go to
 * AbilityTracker. The old event name goes to the insertCode endpoint on an IO coroutine, together
 * with the non-null props as a JSON string with camelCase keys. The host object's simple class
 * name becomes the page name of the record. Every failure is swallowed or only printed, so
 * tracking never throws into the caller.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.util

import android.app.Activity
import android.content.Context
import android.telephony.TelephonyManager

import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.tracking.AbilityTracker
import com.prirovio.fundesktopcomponent.util.AppVersionUtil
import com.prirovio.fundesktopcomponent.util.Constant
import com.prirovio.fundesktopcomponent.util.IPUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * 壁纸事件统一埋点：
 * 1. 通过 [AbilityTracker] 上报事件；
 * 2. 同时把事件细节 JSON 通过 insertCode 上报。
 * 全部 fire-and-forget，异常被吞掉。
 */
object LogWallpaperTracker {

    fun track(
        activity: Activity,
        oldEvent: String,
        newEvent: String,
        trigger: String,
        props: Map<String, Any?> = emptyMap()
    ) {
        // The activity serves as both the Context and the host whose class names identify the
        // page.
        track(activity, activity, oldEvent, newEvent, trigger, props)
    }

    fun track(
        context: Context,
        host: Any,
        oldEvent: String,
        newEvent: String,
        trigger: String,
        props: Map<String, Any?> = emptyMap()
    ) {
        // Both reports share this try, so if AbilityTracker or JSON building throws, the
        // insertCode report is skipped silently.
        try {
            AbilityTracker.track(host, newEvent, props)
            val detailsJson = JSONObject().apply {
                // Null values are dropped, and keys are converted, for example "wallpaper_id"
                // becomes "wallpaperId". If two keys convert to the same name, the later one
                // overwrites the earlier.
                props.forEach { (k, v) -> if (v != null) put(camelCase(k), v) }
            }.toString()
            // Passing the application context means the cache, IP, ISP and version lookups in the
            // coroutine do not use the caller's Context.
            insertCode(context.applicationContext, host, oldEvent, detailsJson, trigger)
        } catch (e: Exception) {
        }
    }

    private fun insertCode(context: Context, host: Any, eventName: String, detailsJson: String, trigger: String) {
        // GlobalScope is not tied to any lifecycle, so the request keeps running after the calling
        // screen is gone.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val apiService = RetrofitClient.getCodeInstance().apiService
                // With no cached user, mobile is sent as an empty string.
                val userInfo = UserInfoCache.getCache(context)
                apiService.insertCode(
                    ApiService.Code(
                        mobile = userInfo?.mobile ?: "",
                        userId = Constant.uid,
                        pageName = host::class.simpleName,
                        source = "",
                        channel = Constant.getSourceChannel(),
                        subChannel = Constant.getSubSourceChannel(),
                        eventName = eventName,
                        eventChildCode = detailsJson,
                        provinceName = "",
                        trigger = trigger,
                        prevPage = "",
                        nextPage = "",
                        subStatus = "",
                        isLogin = (userInfo != null).toString(),
                        ip = IPUtil.getLocalIpAddress(context),
                        isp = ispName(context),
                        appVersion = AppVersionUtil.getAppVersionName(context)
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Splits on '_' and keeps the first part unchanged, then uppercases the first char of each
     * later part. "a__b" splits to ["a","","b"] and gives "aB". A key with no underscore is
     * returned as is.
     */
    private fun camelCase(key: String): String {
        val parts = key.split('_')
        return parts.first() + parts.drop(1).joinToString("") { p ->
            p.replaceFirstChar { it.uppercaseChar() }
        }
    }

    private fun ispName(context: Context): String {
        // A missing TelephonyManager or a null operator code falls to the else branch, as does any
        // unlisted code.
        val op = (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.simOperator
        return when (op) {
            "46000", "46002", "46004", "46007", "46008" -> "Mobile 移动"
            "46001", "46006", "46009" -> "Unicom 联通"
            "46003", "46005", "46011" -> "Telecom 电信"
            "46020" -> "Tietong 铁通"
            else -> ""
        }
    }
}
