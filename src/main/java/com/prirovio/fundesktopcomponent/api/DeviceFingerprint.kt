package com.prirovio.fundesktopcomponent.api

import android.os.Build
import com.prirovio.fundesktopcomponent.util.Constant
import java.security.MessageDigest

/**
 * The guest id of this device: a SHA-256 over the Android id and the build's identity, so the same
 * device always logs in as the same guest.
 */
object DeviceFingerprint {

    fun generate(): String {
        val source = listOf(
            Constant.androidId.orEmpty(),
            Build.BRAND, Build.MANUFACTURER, Build.MODEL, Build.DEVICE, Build.FINGERPRINT
        ).joinToString("|")
        val digest = MessageDigest.getInstance("SHA-256").digest(source.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }
}
