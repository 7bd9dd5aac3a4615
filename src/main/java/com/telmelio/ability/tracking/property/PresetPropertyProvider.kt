/*
 * Collects the preset properties stamped on events. Device, OS, app version and screen values are
 * read once in init into a fixed map. snapshot copies that map, adds language, time-zone offset
 * and session key, then overlays the current page map set by setCurrentPage.
 */
package com.telmelio.ability.tracking.property

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import java.util.Locale
import java.util.TimeZone

/**
 * SDK 预置属性：设备、系统、应用版本、语言、时区、会话与当前页面。
 * 不变的部分在构造时取一次。
 */
class PresetPropertyProvider(context: Context) {
    private val fixed: Map<String, Any>

    @Volatile
    private var page: Map<String, Any> = emptyMap()

    init {
        val app = context.applicationContext
        val m = linkedMapOf<String, Any>(
            "platform" to "android",
            "os" to "Android",
            "os_version" to (Build.VERSION.RELEASE ?: ""),
            "manufacturer" to (Build.MANUFACTURER ?: ""),
            "model" to (Build.MODEL ?: ""),
        )
        // If package info can't be read, app_version and app_build are simply absent from the map.
        try {
            @Suppress("DEPRECATION")
            val info = app.packageManager.getPackageInfo(app.packageName, 0)
            info.versionName?.let { m["app_version"] = it }
            @Suppress("DEPRECATION")
            m["app_build"] = info.versionCode.toString()
        } catch (_: Exception) { /* 版本信息不可用 */ }
        val res = app.resources
        val dm = res.displayMetrics
        m["screen_width"] = dm.widthPixels
        m["screen_height"] = dm.heightPixels
        // A smallest width of 600dp or more is a tablet; an undefined width counts as a phone.
        m["device_type"] = if (res.configuration.smallestScreenWidthDp >= 600 &&
            res.configuration.smallestScreenWidthDp != Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED
        ) "tablet" else "phone"
        fixed = m
    }

    /** 当前页面上下文（setCurrentPage / 页面浏览时更新）。 */
    fun setCurrentPage(pageId: String, pageName: String?, properties: Map<String, Any>?) {
        val p = linkedMapOf<String, Any>()
        properties?.let { p.putAll(it) }
        p["page_id"] = pageId
        if (pageName != null) p["page_name"] = pageName
        page = p
    }

    fun snapshot(sessionId: String?): Map<String, Any> {
        val out = LinkedHashMap(fixed)
        out["language"] = Locale.getDefault().toLanguageTag()
        // Minutes at this instant, daylight saving included: UTC+8 gives 28_800_000 / 60_000 =
        // 480.
        out["timezone_offset"] = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60_000
        if (sessionId != null) out["client_session_key"] = sessionId
        // Page values are put last, so a page property that shares a key with a preset value
        // replaces it in the snapshot.
        out.putAll(page)
        return out
    }
}
