package com.prirovio.fundesktopcomponent.base

/** Where a VIP or login flow was started from, as sent with its reports. */
enum class SourceFeature(val value: String) {
    HOME_LOGIN("首页登录"),
    HOME_PAY_DIALOG("首页付费弹窗"),
    DAILY_ENTER_APP("每日首次进入"),
    HOME_BOTTOM_FLOAT("首页底部悬浮框"),
    HOME_DEFAULT_PAY("首页默认付费页"),
    MINE_CENTER("个人中心"),
    LOG_WALLPAPER("一起贴"),
    VIP_COMPONENT("会员组件"),
    VIP_KEYBOARD_SKIN("会员键盘皮肤"),
    VIP_WALLPAPER("会员壁纸"),
}
