/*
 * On creation the service starts in the foreground and registers the battery receiver, and both
 * are kept for its lifetime; onDestroy unregisters the receiver. The running instance is published
 * through the companion so that other code can reach it, for example to call
 * registerBatteryReceiver. START_STICKY asks the system to recreate the service after it is
 * killed.
 */
package com.prirovio.fundesktopcomponent.deskComponent.configure

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.deskComponent.component.BatteryReceiver

/**
 * 常驻前台服务：让电量组件能收到电量变化。ACTION_BATTERY_CHANGED 只能动态注册，
 * 所以由这里注册 [BatteryReceiver]，服务存活期间一直有效。
 */
class AppForegroundService : Service() {

    /**
     * Non-null exactly while a receiver is registered. It is used to avoid registering twice and
     * to unregister only once.
     */
    private var batteryReceiver: BatteryReceiver? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        startAsForeground()
        registerBatteryReceiver()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        batteryReceiver?.let { unregisterReceiver(it) }
        batteryReceiver = null
        // The shared instance is cleared only if it still points to this service, so a newer
        // instance is not erased.
        if (instance === this) instance = null
        super.onDestroy()
    }

    /** 注册电量监听；已注册时不重复注册 */
    fun registerBatteryReceiver() {
        if (batteryReceiver != null) return
        val receiver = BatteryReceiver()
        registerReceiver(receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        batteryReceiver = receiver
    }

    private fun startAsForeground() {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from Android O. Minimum importance keeps the ongoing
        // notification quiet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN)
            )
        }
        val notification: Notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.ic_dialog_info)
            .setContentTitle(getString(R.string.app_name))
            .setOngoing(true)
            .build()
        // From Android Q the foreground service type is passed to startForeground. Older versions
        // take only the id and the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }

    companion object {
        private const val CHANNEL_ID = "desk_widget_service"
        private const val NOTIFICATION_ID = 1001

        @Volatile
        private var instance: AppForegroundService? = null

        /** 服务未运行时为 null */
        fun getInstance(): AppForegroundService? = instance
    }
}
