package com.prirovio.fundesktopcomponent.mine.bean

/** The user's WeChat auto-renew contract (wechat/sign/subscription). No reader in the tree takes a field from it yet. */
class WxSignInfo
