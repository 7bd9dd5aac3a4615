/*
 * Starts AppForegroundService through ContextCompat, which calls startForegroundService on API 26
 * and later and startService before that.
 */
package com.prirovio.fundesktopcomponent.deskComponent.configure

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat

/**
 * 启动常驻桌面组件所需的后台工作。
 */
object WorkerTool {

    /** 启动前台服务 [AppForegroundService]（已在运行时只会再投递一次 onStartCommand） */
    fun runStartForegroundServiceWorker(context: Context) {
        ContextCompat.startForegroundService(context, Intent(context, AppForegroundService::class.java))
    }
}
