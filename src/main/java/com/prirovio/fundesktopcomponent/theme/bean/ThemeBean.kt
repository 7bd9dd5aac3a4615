package com.prirovio.fundesktopcomponent.theme.bean

/** One theme (catalog/v1/resourceDetail). No reader in the tree takes a field from it yet. */
class ThemeBean
