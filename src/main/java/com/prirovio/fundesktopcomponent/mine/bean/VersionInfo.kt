package com.prirovio.fundesktopcomponent.mine.bean

/** The latest version: appSort is its version code; upgradeStrategy tells how hard to push it. */
data class VersionInfo(
    val appSort: Int = 0,
    val apkUrl: String = "",
    val upgradeStrategy: Int? = null,
    val upgradeCopywriting: String = ""
)
