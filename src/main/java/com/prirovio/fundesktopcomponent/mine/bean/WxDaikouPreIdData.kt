package com.prirovio.fundesktopcomponent.mine.bean

/** The WeChat auto-renew contract request (wechat/sign/create). No reader in the tree takes a field from it yet. */
class WxDaikouPreIdData
