package com.prirovio.fundesktopcomponent.mine.bean

/** A signed OSS form upload: post the file to host under objectKey with these form fields. */
data class AliOssSign(
    val host: String = "",
    val objectKey: String = "",
    val policy: String = "",
    val accessId: String = "",
    val signature: String = ""
)
