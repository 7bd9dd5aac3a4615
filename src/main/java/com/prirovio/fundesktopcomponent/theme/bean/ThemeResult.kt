package com.prirovio.fundesktopcomponent.theme.bean

/** One page of themes of catalog/v1/resourceList. No reader in the tree takes a field from it yet. */
class ThemeResult
