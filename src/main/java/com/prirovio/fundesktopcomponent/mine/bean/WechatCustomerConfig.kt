package com.prirovio.fundesktopcomponent.mine.bean

/** The WeChat customer-service config (aiCustomer/config). No reader in the tree takes a field from it yet. */
class WechatCustomerConfig
