package com.prirovio.fundesktopcomponent.homepage.splash.bean

/** One server switch of switch/v1/config/list. No reader in the tree takes a field from it yet. */
class BaseConfigBean
