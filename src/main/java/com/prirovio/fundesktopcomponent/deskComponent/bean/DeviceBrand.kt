package com.prirovio.fundesktopcomponent.deskComponent.bean

import android.os.Build

/** Huawei or Honor, by manufacturer or brand. */
fun isHuaweiOrHonor(): Boolean =
    listOf(Build.MANUFACTURER.orEmpty(), Build.BRAND.orEmpty()).any {
        it.contains("huawei", ignoreCase = true) || it.contains("honor", ignoreCase = true)
    }
