package com.prirovio.fundesktopcomponent.wallpaper.bean

/** A catalog (catalog/v1/list) read as titles. No reader in the tree takes a field from it yet. */
class TitleBean
