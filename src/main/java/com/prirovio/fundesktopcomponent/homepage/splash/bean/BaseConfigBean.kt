package com.prirovio.fundesktopcomponent.homepage.splash.bean

/**
 * One server switch of switch/v1/config/list: its key (named as the Constant field it fills, e.g.
 * defaultFirstVisitPage, adSwitchStatus) and its value as text.
 */
data class BaseConfigBean(
    val configKey: String? = null,
    val configValue: String? = null
)
