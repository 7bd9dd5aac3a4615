package com.prirovio.fundesktopcomponent.homepage.splash.model

/** The extra user data of getExtraUserInfo. No reader in the tree takes a field from it yet. */
class UserExtraInfo
