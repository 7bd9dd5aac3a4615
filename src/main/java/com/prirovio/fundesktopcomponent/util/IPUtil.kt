/*
 * The device's own IP address for event reports: the first IPv4 address of an interface that is up
 * and not loopback, or an empty string when there is none.
 */
package com.prirovio.fundesktopcomponent.util

import android.content.Context
import java.net.Inet4Address
import java.net.NetworkInterface

object IPUtil {

    fun getLocalIpAddress(context: Context): String = try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is Inet4Address && !it.isLoopbackAddress }
            ?.hostAddress
            .orEmpty()
    } catch (e: Exception) {
        ""
    }
}
